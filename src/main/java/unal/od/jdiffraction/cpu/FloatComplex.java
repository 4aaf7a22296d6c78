package unal.od.jdiffraction.cpu;

/**
 * Element-wise operations on complex arrays whose rows interleave real and imaginary parts.
 */
final class FloatComplex {
	
	/**
	 * Stores r*exp(i*phase) at complex sample (i, j) of a.
	 */
	static void set(float[][] a, int i, int j, double r, double phase) {
		a[i][2*j] = (float) (r*Math.cos(phase));
		a[i][2*j+1] = (float) (r*Math.sin(phase));
	}
	
	/**
	 * a *= b over the extent of b.
	 */
	static void multiply(float[][] a, float[][] b) {
		// Only b's extent is touched; a must be at least that large, and any extra samples of a
		// stay unchanged.
		for(int i = 0; i < b.length; i++) {
			for(int j = 0; j < b[i].length; j += 2) {
				// Both parts are read first, since the new imaginary part needs the old real one.
				float re = a[i][j], im = a[i][j+1];
				a[i][j] = re*b[i][j] - im*b[i][j+1];
				a[i][j+1] = re*b[i][j+1] + im*b[i][j];
			}
		}
	}
}
