package unal.od.jdiffraction.cpu.benchmark;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

/**
 * Input generation, averages, pauses and result files of the benchmarks.
 */
public class BenchmarkUtils {
	
	private static final Random random = new Random();
	
	/**
	 * Fills the MxM complex field (row m: M complex samples, real then imaginary) with random
	 * values.
	 */
	public static void fillComplex(int M, float[][] field) {
		for(int m = 0; m < M; m++) {
			// Values lie in [0, 1); each row needs at least 2*M floats.
			for(int n = 0; n < 2*M; n++) {
				field[m][n] = random.nextFloat();
			}
		}
	}
	
	/**
	 * Mean of times[i][0..nIter-1].
	 */
	public static double average(int nIter, int i, double[][] times) {
		double sum = 0;
		for(int j = 0; j < nIter; j++) {
			sum += times[i][j];
		}
		// nIter = 0 gives NaN, not an exception, since the division is in double.
		return sum / nIter;
	}
	
	/**
	 * Pauses ms milliseconds; an interruption ends the pause.
	 */
	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch(InterruptedException e) {
			// Sets the interrupt flag again, since the catch cleared it, so the caller can still
			// see the interruption.
			Thread.currentThread().interrupt();
		}
	}
	
	/**
	 * Writes name.txt: the transform-only times, then, if withConstructor, the
	 * constructor-plus-transform times; a row per measured size: the size, then its times in ms,
	 * tab-separated. A failure is printed on stderr.
	 */
	public static void writeResults(String name, int nIter, boolean withConstructor, int[] sizes, 
									double[][] timesWithoutConstructor, 
									double[][] timesWithConstructor) {
		StringBuilder text = new StringBuilder();
		String[] titles = {"Without constructor (ms)", "With constructor (ms)"};
		double[][][] tables = {timesWithoutConstructor, timesWithConstructor};
		for(int t = 0; t < (withConstructor ? 2 : 1); t++) {
			text.append(titles[t]).append('\n');
			// Rows follow the table, not sizes; sizes needs at least as many entries, and each row
			// needs at least nIter times.
			for(int i = 0; i < tables[t].length; i++) {
				text.append(sizes[i]);
				for(int j = 0; j < nIter; j++) {
					text.append('\t').append(tables[t][i][j]);
				}
				text.append('\n');
			}
		}
		try {
			// The path is relative to the working directory, and an existing file is overwritten.
			Files.writeString(Path.of(name + ".txt"), text);
		} catch(IOException e) {
			System.err.println("Could not write " + name + ".txt: " + e);
		}
	}
}
