/*
 * Propagates a point source with FloatFresnelFourier and compares every output sample with the
 * analytic Fresnel spherical wave; FloatFresnelBluesteinTest reuses these constants and helpers.
 */
package unal.od.jdiffraction.cpu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FloatFresnelFourierTest {
	
	/**
	 * An odd M and an even N exercise both roundings of the M/2 and N/2 centring.
	 */
	static final int M = 15, N = 8;
	static final float lambda = 0.5f, z = 100, dx = 0.2f, dy = 0.3f;
	
	@Test
	public void pointSourceGivesSphericalWave() {
		float[][] field = pointSource();
		new FloatFresnelFourier(M, N, lambda, z, dx, dy).diffract(field);
		assertSphericalWave(field, lambda*z / (M*dx), lambda*z / (N*dy));
	}
	
	// a = 2 - i at the centre sample
	static float[][] pointSource() {
		float[][] field = new float[M][2*N];
		field[M/2][2*(N/2)] = 2;
		field[M/2][2*(N/2)+1] = -1;
		return field;
	}
	
	// a*exp(i*k*z)/(i*lambda*z)*exp(i*pi*(x^2 + y^2)/(lambda*z))*dx*dy at every output sample
	static void assertSphericalWave(float[][] field, double dxOut, double dyOut) {
		// Here lambda*z = 50, so r = sqrt(5)*0.06/50 ≈ 0.00268. The phase adds arg(a) = atan2(-1,
		// 2), and -pi/2 from the 1/i factor.
		double lz = (double) lambda*z, r = Math.sqrt(5) * dx*dy / lz;
		for(int p = 0; p < M; p++) {
			for(int q = 0; q < N; q++) {
				double x = (p - M/2)*dxOut, y = (q - N/2)*dyOut;
				double phase = 2*Math.PI*z/lambda - Math.PI/2 + Math.atan2(-1, 2)
						+ Math.PI*(x*x + y*y)/lz;
				assertEquals(r*Math.cos(phase), field[p][2*q], 1e-4*r);
				assertEquals(r*Math.sin(phase), field[p][2*q+1], 1e-4*r);
			}
		}
	}
}
