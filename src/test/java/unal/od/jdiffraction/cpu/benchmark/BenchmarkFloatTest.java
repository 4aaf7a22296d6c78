/*
 * Runs BenchmarkFloat's main once in a child JVM, then checks its stdout and the result files it
 * leaves in a temporary folder. Each of three benchmarks must print a title and two averages per
 * size, and must write two tables whose rows agree with those averages.
 */
package unal.od.jdiffraction.cpu.benchmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

public class BenchmarkFloatTest {
	
	private static Path dir;
	private static List<String> printed;
	private static int exitCode;
	
	// main ends in System.exit, so it runs once, in a JVM of its own, in a scratch folder
	@BeforeClass
	public static void runMain() throws Exception {
		dir = Files.createTempDirectory("benchmark");
		// The child uses this JVM's java binary and class path. Its working directory is the
		// scratch folder so that relative result files land there, and its stderr passes through.
		Process process = new ProcessBuilder(
				Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), BenchmarkFloat.class.getName())
				.directory(dir.toFile()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// Stdout is read to its end before waitFor, so the child cannot stall on a full pipe.
		printed = new BufferedReader(new InputStreamReader(process.getInputStream())).lines()
				.collect(Collectors.toList());
		exitCode = process.waitFor();
	}
	
	@Test
	public void mainRunsTheThreeBenchmarksAndExits() {
		assertEquals(0, exitCode);
		// 36 = 3 benchmarks × 4 sizes × 3 lines (a title and two averages).
		assertEquals(36, printed.size());
	}
	
	@Test
	public void benchmarkAngularSpectrum() throws IOException {
		checkBenchmark(0, "Angular Spectrum", "angular_spectrum");
	}
	
	@Test
	public void benchmarkFresnelFourier() throws IOException {
		checkBenchmark(1, "Fresnel Fourier", "fresnel_fourier");
	}
	
	@Test
	public void benchmarkFresnelBluestein() throws IOException {
		checkBenchmark(2, "Fresnel Bluestein", "fresnel_bluestein");
	}
	
	// both tables hold 4 sizes by 20 positive times, whose means are the printed averages
	private static void checkBenchmark(int b, String title, String name) throws IOException {
		List<String> lines = Files.readAllLines(dir.resolve("benchmark_" + name + "_f.txt"));
		// Two tables, each a heading plus 4 rows, give 10 lines; row 5*t + 1 + i skips each
		// table's heading.
		assertEquals(10, lines.size());
		for(int t = 0; t < 2; t++) {
			for(int i = 0; i < 4; i++) {
				String[] row = lines.get(5*t + 1 + i).split("\t");
				assertEquals(title + ", input of size " + (256 << i) + "^2", printed.get(12*b + 3*i));
				assertEquals(String.valueOf(256 << i), row[0]);
				assertEquals(21, row.length);
				double sum = 0;
				for(int j = 1; j <= 20; j++) {
					double time = Double.parseDouble(row[j]);
					assertTrue(time > 0);
					sum += time;
				}
				String shown = printed.get(12*b + 3*i + 1 + t).replaceAll(".*: | msec", "");
				assertEquals(sum / 20, Double.parseDouble(shown), 1e-4);
			}
		}
	}
}
