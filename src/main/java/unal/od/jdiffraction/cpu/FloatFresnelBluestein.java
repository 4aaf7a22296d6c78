package unal.od.jdiffraction.cpu;

import org.jtransforms.fft.FloatFFT_2D;

/**
 * Fresnel propagation of an MxN complex field (float[M][2*N], interleaved) to an output pitch
 * dxOut, dyOut of its own, by the Bluestein (chirp-z) method.
 */
public class FloatFresnelBluestein {
	
	private final int M, N;
	private final FloatFFT_2D fft;
	private final float[][] inChirp, outChirp, chirpSpectrum;
	
	/**
	 * Makes the chirps and the chirp's transform for wavelength lambda, distance z, input pitches
	 * dx, dy and output pitches dxOut, dyOut.
	 */
	public FloatFresnelBluestein(int M, int N, float lambda, float z, float dx, float dy,
			float dxOut, float dyOut) {
		this.M = M;
		this.N = N;
		// Twice the size each way, so lags from 1-M to M-1 fit without the circular convolution
		// wrapping one end onto the other.
		fft = new FloatFFT_2D(2*M, 2*N);
		inChirp = new float[M][2*N];
		outChirp = new float[M][2*N];
		chirpSpectrum = new float[2*M][4*N];
		double lz = (double) lambda*z;
		double a = dx * (double) dxOut / lz, b = dy * (double) dyOut / lz;
		double k = 2*Math.PI*z/lambda - Math.PI/2;
		for(int m = 0; m < M; m++) {
			int P = m - M/2;
			double x = P * (double) dx, xOut = P * (double) dxOut;
			for(int n = 0; n < N; n++) {
				int Q = n - N/2;
				double y = Q * (double) dy, yOut = Q * (double) dyOut;
				// 2*P*P' = P^2 + P'^2 - (P - P')^2 splits the cross term into this per-sample
				// chirp and the lag chirp below.
				double chirp = Math.PI*(a*P*P + b*Q*Q);
				FloatComplex.set(inChirp, m, n, 1, Math.PI*(x*x + y*y)/lz - chirp);
				FloatComplex.set(outChirp, m, n, (double) dx*dy/lz,
						k + Math.PI*(xOut*xOut + yOut*yOut)/lz - chirp);
			}
		}
		// convolution chirp at lags u, v, wrapped onto the 2M x 2N grid
		for(int u = 1 - M; u < M; u++) {
			for(int v = 1 - N; v < N; v++) {
				// Negative lags wrap to the top: with M = 4, u = -1 lands on row 7; lag M is never
				// set and stays 0.
				FloatComplex.set(chirpSpectrum, (u + 2*M) % (2*M), (v + 2*N) % (2*N), 1,
						Math.PI*(a*u*u + b*v*v));
			}
		}
		fft.complexForward(chirpSpectrum);
	}
	
	/**
	 * Propagates field in place.
	 */
	public void diffract(float[][] field) {
		// Allocated on every call, so everything beyond M rows and 2N floats is zero padding.
		float[][] padded = new float[2*M][4*N];
		FloatComplex.multiply(field, inChirp);
		for(int m = 0; m < M; m++) {
			System.arraycopy(field[m], 0, padded[m], 0, 2*N);
		}
		fft.complexForward(padded);
		FloatComplex.multiply(padded, chirpSpectrum);
		fft.complexInverse(padded, true);
		for(int m = 0; m < M; m++) {
			System.arraycopy(padded[m], 0, field[m], 0, 2*N);
		}
		FloatComplex.multiply(field, outChirp);
	}
}
