/*
 * Times three float-precision diffraction propagators on square complex fields of growing size,
 * then prints and saves the results. Each benchmark method follows the same path. For each of the
 * first nSizes sizes it builds a propagator and runs untimed warm-up calls. Then, nIter times, it
 * times a fresh constructor and a diffract call separately, storing milliseconds in two
 * nSizes-by-nIter tables. Per-size averages are printed, and both tables go to
 * BenchmarkUtils.writeResults once all sizes are done. All three benchmarks share the static
 * constants below.
 */
package unal.od.jdiffraction.cpu.benchmark;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import unal.od.jdiffraction.cpu.FloatAngularSpectrum;
import unal.od.jdiffraction.cpu.FloatFresnelBluestein;
import unal.od.jdiffraction.cpu.FloatFresnelFourier;

public class BenchmarkFloat {
	
	/**
	 * Only the first nSizes entries (256 to 2048 with nSizes = 4) are run, but the whole array is
	 * handed to writeResults.
	 */
	private static final int[] sizes = {256, 512, 1024, 2048, 4096, 8192, 
										16384, 32768, 260, 520, 
										1050, 1458, 1960, 2916, 
										4116, 5832};
	
	/**
	 * Repetitions per size; this is both the second dimension of the timing tables and the count
	 * passed to BenchmarkUtils.average.
	 */
	private static final int nIter = 20;
	
	// size of MxM input planes will be sizes[0]..sizes[nSizes-1]
	private static final int nSizes = 4;
	
	private static final boolean doWarmup = true;
	
	/**
	 * Number of untimed diffract calls per size before measuring starts.
	 */
	private static final int warmupSize = 2;
	
	/**
	 * US symbols keep '.' as the decimal separator whatever the default locale is; the pattern
	 * keeps at most four fraction digits, so 12.34567 prints as 12.3457.
	 */
	private static final DecimalFormat df = new DecimalFormat("#.####", 
															new DecimalFormatSymbols(Locale.US));
	
	/**
	 * The same lambda and z go to every propagator constructor in all three benchmarks.
	 */
	private static final float lambda = 0.63280004f;
	private static final float z = 1e6f;
	
	private static final float dx = 11f,
								dy = 11f;
	
	/**
	 * Output sampling is passed only to the Bluestein propagator; the other two take just the
	 * input spacing.
	 */
	private static final float dxOut = 112.358f,
								dyOut = 112.358f;
	
	public static void benchmarkAngularSpectrum() {
		
		// Both tables are indexed [size index][iteration] and hold milliseconds.
		double[][] timesWithConstructor = new double[nSizes][nIter];
		double[][] timesWithoutConstructor = new double[nSizes][nIter];
		
		for(int i = 0; i < nSizes; i++) {
			
			int M = sizes[i];
			System.out.println("Angular Spectrum, input of size "+M+"^2");
			
			FloatAngularSpectrum as = 
					new FloatAngularSpectrum(M, M, lambda, z, dx, dy);
			
			// Each of the M rows holds 2*M floats, two per complex sample.
			float[][] field = new float[M][2*M];
			
			// warm up
			if(doWarmup) {
				// The field is refilled before every warm-up call, so each call gets newly
				// generated input.
				for(int k = 0; k < warmupSize; k++) {
					BenchmarkUtils.fillComplex(M, field);
					as.diffract(field);
				}
			}
			
			long time;
			
			for(int j = 0; j < nIter; j++) {
				
				// input generation and constructor call aren't included in the transform time
				
				// constructor time is measured separately and added to the transform time
				time = System.nanoTime();
					FloatAngularSpectrum as1 = new FloatAngularSpectrum(M, M, lambda, z, dx, dy);
				// The nanosecond difference times 1e-6 gives milliseconds, e.g. 3,500,000 ns
				// becomes 3.5 ms.
				timesWithConstructor[i][j] = (System.nanoTime() - time) * 1e-6;
				
				// A new array is allocated and filled each iteration, outside both timed regions.
				field = new float[M][2*M];
				BenchmarkUtils.fillComplex(M, field);
				
				time = System.nanoTime();
				as1.diffract(field);
				time = System.nanoTime() - time;
				timesWithoutConstructor[i][j] = time * 1e-6;
				// The with-constructor figure is this iteration's constructor time plus its
				// diffract time.
				timesWithConstructor[i][j] += timesWithoutConstructor[i][j];
			}
			
			// The average is taken over row i, the nIter runs of the current size.
			System.out.println("\tAverage execution time without constructor: "+
					df.format(BenchmarkUtils.average(nIter, i, timesWithoutConstructor))
					+" msec");
			System.out.println("\tAverage execution time with constructor: "+
					df.format(BenchmarkUtils.average(nIter, i, timesWithConstructor))
					+" msec");
			
			// free memory for the next size (if any)
			field = null;
			as = null;
			
			// request JVM garbage collection
			System.gc();
			
			// Runs after the GC request, pausing before the next size starts.
			BenchmarkUtils.sleep(5000);
		}
		
		// output results to file
		BenchmarkUtils.writeResults("benchmark_angular_spectrum_f", nIter, true, sizes, 
									timesWithoutConstructor, timesWithConstructor);
	}
	
	public static void benchmarkFresnelFourier() {
		
		double[][] timesWithConstructor = new double[nSizes][nIter];
		double[][] timesWithoutConstructor = new double[nSizes][nIter];
		
		for(int i = 0; i < nSizes; i++) {
			
			int M = sizes[i];
			System.out.println("Fresnel Fourier, input of size "+M+"^2");
			
			FloatFresnelFourier ff = 
					new FloatFresnelFourier(M, M, lambda, z, dx, dy);
			
			float[][] field = new float[M][2*M];
			
			// warm up
			if(doWarmup) {
				for(int k = 0; k < warmupSize; k++) {
					BenchmarkUtils.fillComplex(M, field);
					ff.diffract(field);
				}
			}
			
			long time;
			
			for(int j = 0; j < nIter; j++) {
				
				// input generation and constructor call aren't included in the transform time
				
				// constructor time is measured separately and added to the transform time
				time = System.nanoTime();
					// The timed diffract runs on this newly built instance, not on ff, which is
					// used only for warm-up.
					FloatFresnelFourier ft = new FloatFresnelFourier(M, M, lambda, z, dx, dy);
				timesWithConstructor[i][j] = (System.nanoTime() - time) * 1e-6;
				
				field = new float[M][2*M];
				BenchmarkUtils.fillComplex(M, field);
				
				time = System.nanoTime();
				ft.diffract(field);
				time = System.nanoTime() - time;
				timesWithoutConstructor[i][j] = time * 1e-6;
				timesWithConstructor[i][j] += timesWithoutConstructor[i][j];
			}
			
			System.out.println("\tAverage execution time without constructor: "+
					df.format(BenchmarkUtils.average(nIter, i, timesWithoutConstructor))+
					" msec");			
			System.out.println("\tAverage execution time with constructor: "+
					df.format(BenchmarkUtils.average(nIter, i, timesWithConstructor))+
					" msec");
			
			// free memory for the next size (if any)
			field = null;
			// Dropping these references lets the current size's arrays be collected before the
			// next, larger size is allocated.
			ff = null;
			
			// request JVM garbage collection
			System.gc();
			
			BenchmarkUtils.sleep(5000);
		}
		
		// output results to file
		BenchmarkUtils.writeResults("benchmark_fresnel_fourier_f", nIter, true, sizes, 
									timesWithoutConstructor, timesWithConstructor);
	}
	
	public static void benchmarkFresnelBluestein() {
		
		double[][] timesWithConstructor = new double[nSizes][nIter];
		double[][] timesWithoutConstructor = new double[nSizes][nIter];
		
		for(int i = 0; i < nSizes; i++) {
			
			int M = sizes[i];
			System.out.println("Fresnel Bluestein, input of size "+M+"^2");
			
			// Unlike the other two propagators, this constructor also takes the output spacings
			// dxOut and dyOut.
			FloatFresnelBluestein fb = 
					new FloatFresnelBluestein(M, M, lambda, z, dx, dy, dxOut, dyOut);
			
			float[][] field = new float[M][2*M];
			
			// warm up
			if(doWarmup) {
				for(int k = 0; k < warmupSize; k++) {
					BenchmarkUtils.fillComplex(M, field);
					fb.diffract(field);
				}
			}
			
			long time;
			
			for(int j = 0; j < nIter; j++) {
				
				// input generation and constructor call aren't included in the transform time
				
				// constructor time is measured separately and added to the transform time
				time = System.nanoTime();
					FloatFresnelBluestein fb1 = 
						new FloatFresnelBluestein(M, M, lambda, z, dx, dy, dxOut, dyOut);
				timesWithConstructor[i][j] = (System.nanoTime() - time) * 1e-6;
				
				field = new float[M][2*M];
				BenchmarkUtils.fillComplex(M, field);
				
				time = System.nanoTime();
				// Only this call falls inside the measured interval; filling and construction are
				// timed apart or not at all.
				fb1.diffract(field);
				time = System.nanoTime() - time;
				timesWithoutConstructor[i][j] = time * 1e-6;
				timesWithConstructor[i][j] += timesWithoutConstructor[i][j];
			}
			
			System.out.println("\tAverage execution time without constructor: "+
					df.format(BenchmarkUtils.average(nIter, i, timesWithoutConstructor))+
					" msec");
			
			System.out.println("\tAverage execution time with constructor: "+
					df.format(BenchmarkUtils.average(nIter, i, timesWithConstructor))+
					" msec");
			
			// free memory for the next size (if any)
			field = null;
			fb = null;
			
			// request JVM garbage collection
			System.gc();
			
			BenchmarkUtils.sleep(5000);
		}
		
		// output results to file
		BenchmarkUtils.writeResults("benchmark_fresnel_bluestein_f", nIter, true, sizes, 
									timesWithoutConstructor, timesWithConstructor);
	}
	
	/**
	 * Runs the three benchmarks one after another. Each one writes its own result file before the
	 * next starts.
	 */
	public static void main(String[] args) {
		
		benchmarkAngularSpectrum();
		
		benchmarkFresnelFourier();
		
		benchmarkFresnelBluestein();
		
		// Ends the JVM with status 0 once all three result files have been written.
		System.exit(0);
	}
}
