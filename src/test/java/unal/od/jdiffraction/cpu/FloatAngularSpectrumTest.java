/*
 * Checks FloatAngularSpectrum on single plane waves. Each field lies on one DFT bin, so
 * propagation must only multiply it by that bin's transfer value: a unit phase 2*pi*z*sqrt(r), or
 * zero.
 */
package unal.od.jdiffraction.cpu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FloatAngularSpectrumTest {
	
	// a plane wave on bins (p, -1) comes back with its propagation phase, or as 0 past 1/lambda
	@Test
	public void planeWaveGainsItsPhaseAndEvanescentWaveVanishes() {
		int M = 16, N = 8;
		float lambda = 0.5f, z = 1000, dx = 0.2f, dy = 0.3f;
		FloatAngularSpectrum as = new FloatAngularSpectrum(M, N, lambda, z, dx, dy);
		double fy = -1 / (N * (double) dy);
		// With fy = -1/2.4, p = -3 gives fx = -0.9375 and r = 4 - 0.879 - 0.174 = 2.95, so that
		// wave propagates. p = 7 gives fx = 2.1875 and r < 0, so that wave must vanish.
		for(int p : new int[] {-3, 7}) {
			double fx = p / (M * (double) dx), r = 1 / ((double) lambda*lambda) - fx*fx - fy*fy;
			double gain = r >= 0 ? 1 : 0, shift = r >= 0 ? 2*Math.PI*z*Math.sqrt(r) : 0;
			float[][] field = new float[M][2*N];
			for(int m = 0; m < M; m++) {
				for(int n = 0; n < N; n++) {
					FloatComplex.set(field, m, n, 1, 2*Math.PI*(fx*(m - M/2)*dx + fy*(n - N/2)*dy));
				}
			}
			as.diffract(field);
			for(int m = 0; m < M; m++) {
				for(int n = 0; n < N; n++) {
					double phase = 2*Math.PI*(fx*(m - M/2)*dx + fy*(n - N/2)*dy) + shift;
					assertEquals(gain*Math.cos(phase), field[m][2*n], 1e-4);
					assertEquals(gain*Math.sin(phase), field[m][2*n+1], 1e-4);
				}
			}
		}
	}
}
