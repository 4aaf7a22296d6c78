/*
 * Checks FloatFresnelBluestein two ways, reusing the grid constants and helpers of
 * FloatFresnelFourierTest. First, with its output pitch set to lambda*z/(M*dx) by lambda*z/(N*dy),
 * it must match FloatFresnelFourier. Second, at freely chosen pitches, a point source must give
 * the analytic spherical wave.
 */
package unal.od.jdiffraction.cpu;

import static org.junit.Assert.assertArrayEquals;
import static unal.od.jdiffraction.cpu.FloatFresnelFourierTest.*;

import java.util.Random;

import org.junit.Test;

public class FloatFresnelBluesteinTest {
	
	@Test
	public void matchesFresnelFourierAtItsPitch() {
		float[][] expected = randomField(), field = randomField();
		new FloatFresnelFourier(M, N, lambda, z, dx, dy).diffract(expected);
		new FloatFresnelBluestein(M, N, lambda, z, dx, dy, lambda*z / (M*dx), lambda*z / (N*dy))
				.diffract(field);
		// output values are about sqrt(M*N)*dx*dy/(lambda*z) in size
		float tolerance = 1e-3f * dx*dy / (lambda*z);
		for(int m = 0; m < M; m++) {
			assertArrayEquals(expected[m], field[m], tolerance);
		}
	}
	
	@Test
	public void pointSourceGivesSphericalWaveAtAnotherPitch() {
		float[][] field = pointSource();
		new FloatFresnelBluestein(M, N, lambda, z, dx, dy, 0.7f, 1.1f).diffract(field);
		assertSphericalWave(field, 0.7f, 1.1f);
	}
	
	private static float[][] randomField() {
		// A fixed seed makes both calls return the same field, so expected and field start out
		// equal.
		Random random = new Random(1);
		float[][] field = new float[M][2*N];
		for(float[] row : field) {
			for(int j = 0; j < 2*N; j++) {
				row[j] = random.nextFloat() - 0.5f;
			}
		}
		return field;
	}
}
