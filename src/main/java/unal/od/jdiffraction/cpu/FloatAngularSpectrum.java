package unal.od.jdiffraction.cpu;

import org.jtransforms.fft.FloatFFT_2D;

/**
 * Angular-spectrum propagation of an MxN complex field (float[M][2*N], interleaved).
 */
public class FloatAngularSpectrum {
	
	private final FloatFFT_2D fft;
	private final float[][] transfer;
	
	/**
	 * Makes the transfer function for wavelength lambda, distance z and pitches dx, dy.
	 */
	public FloatAngularSpectrum(int M, int N, float lambda, float z, float dx, float dy) {
		fft = new FloatFFT_2D(M, N);
		transfer = new float[M][2*N];
		double k2 = 1 / ((double) lambda*lambda);
		for(int p = 0; p < M; p++) {
			// FFT order: bins from M/2 up hold negative frequencies, so with M = 16, p = 9 means
			// fx = -7/(16*dx).
			double fx = (p < M/2 ? p : p - M) / ((double) M*dx);
			for(int q = 0; q < N; q++) {
				double fy = (q < N/2 ? q : q - N) / ((double) N*dy);
				double r = k2 - fx*fx - fy*fy;
				// evanescent waves stay 0
				if(r >= 0) {
					FloatComplex.set(transfer, p, q, 1, 2*Math.PI*z*Math.sqrt(r));
				}
			}
		}
	}
	
	/**
	 * Propagates field in place.
	 */
	public void diffract(float[][] field) {
		fft.complexForward(field);
		FloatComplex.multiply(field, transfer);
		// Scaling by 1/(M*N) makes the forward-inverse round trip an identity wherever the
		// transfer is 1.
		fft.complexInverse(field, true);
	}
}
