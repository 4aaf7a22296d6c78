package unal.od.jdiffraction.cpu;

import org.jtransforms.fft.FloatFFT_2D;

/**
 * Fresnel propagation by one FFT of an MxN complex field (float[M][2*N], interleaved); the
 * output pitch is lambda*z/(M*dx) by lambda*z/(N*dy).
 */
public class FloatFresnelFourier {
	
	private final FloatFFT_2D fft;
	private final float[][] inPhase, outPhase;
	
	/**
	 * Makes the phase factors for wavelength lambda, distance z and pitches dx, dy.
	 */
	public FloatFresnelFourier(int M, int N, float lambda, float z, float dx, float dy) {
		fft = new FloatFFT_2D(M, N);
		inPhase = new float[M][2*N];
		outPhase = new float[M][2*N];
		double lz = (double) lambda*z;
		// E.g. lambda = 0.5, z = 100, M = 15, dx = 0.2 gives dxOut = 50/3.
		double dxOut = lz / (M*dx), dyOut = lz / (N*dy);
		// centring both grids turns the DFT kernel into linear phases and a constant
		double c = (double) (M/2) / M, d = (double) (N/2) / N;
		// -pi/2 is the 1/i of the Fresnel prefactor; the last term is the centring constant,
		// 2*pi*(M/2)^2/M for rows plus the same for columns.
		double k = 2*Math.PI*z/lambda - Math.PI/2 - 2*Math.PI*(c*(M/2) + d*(N/2));
		for(int m = 0; m < M; m++) {
			double x = (m - M/2) * (double) dx, xOut = (m - M/2) * dxOut;
			for(int n = 0; n < N; n++) {
				double y = (n - N/2) * (double) dy, yOut = (n - N/2) * dyOut;
				double linear = 2*Math.PI*(c*m + d*n);
				FloatComplex.set(inPhase, m, n, 1, Math.PI*(x*x + y*y)/lz + linear);
				FloatComplex.set(outPhase, m, n, (double) dx*dy/lz,
						k + Math.PI*(xOut*xOut + yOut*yOut)/lz + linear);
			}
		}
	}
	
	/**
	 * Propagates field in place.
	 */
	public void diffract(float[][] field) {
		FloatComplex.multiply(field, inPhase);
		// Unscaled: the forward sum is the Fresnel sum itself, and dx*dy/(lambda*z) comes in
		// through outPhase.
		fft.complexForward(field);
		FloatComplex.multiply(field, outPhase);
	}
}
