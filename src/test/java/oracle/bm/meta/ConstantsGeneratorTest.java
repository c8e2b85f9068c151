/*
 * Runs ConstantsGenerator as a separate java process and checks its exit code and combined output.
 * The run helper returns the exit code as a string first and the merged stdout and stderr second.
 * One test generates the Base interfaces and then the Drawing interfaces with Base as a
 * dependency. It checks the text of several generated files and compiles them all with the system
 * compiler. The other tests check that bad arguments and malformed models end with exit code 1 and
 * the expected messages.
 */
package oracle.bm.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the program in a JVM of its own, since it ends by System.exit on errors.
 */
public class ConstantsGeneratorTest {
  /**
   * The folder or jar that holds the ConstantsGenerator class; it serves both as the child JVM's
   * classpath and as the classpath for compiling the generated sources.
   */
  private static final String CLASSES = new File(ConstantsGenerator.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getPath();

  @Rule
  public TemporaryFolder m_folder = new TemporaryFolder();

  private static String model(String name) throws Exception {
    return new File(ConstantsGeneratorTest.class.getResource(name).toURI()).getPath();
  }

  /** Runs the program; returns its exit code and then what it wrote to both streams. */
  private static String[] run(String... args) throws Exception {
    // Starts the java binary of the running JVM, so the child process runs the same Java version.
    List command = new ArrayList(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", CLASSES, ConstantsGenerator.class.getName()));
    command.addAll(Arrays.asList(args));
    // Merging stderr into stdout keeps the messages and the usage line in a single string, in the
    // order they were written.
    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    // All output is read before waitFor, so the child cannot block on a full pipe.
    try (InputStream in = process.getInputStream()) {
      in.transferTo(output);
    }
    return new String[] { String.valueOf(process.waitFor()), output.toString() };
  }

  private String read(File src, String path) throws Exception {
    return new String(Files.readAllBytes(new File(src, path).toPath()));
  }

  @Test
  public void writesInterfacesThatCompile() throws Exception {
    File src = m_folder.newFolder("src");
    assertEquals("0", run("-gen", model("Base.xmi"), "-gpk", "t.base", "-src", src.getPath())[0]);
    // Listing Base under -dep with the package t.base lets the Drawing interfaces import and
    // extend the types generated in the first run.
    assertEquals("0", run("-dep", model("Base.xmi"), "-dpk", "t.base", "-gen", model("Drawing.xmi"), "-gpk", "t.drawing", "-src", src.getPath())[0]);

    assertTrue(read(src, "t/drawing/MMDrawing.java").contains("MetaModelManager.getInstance().getModel(\"Drawing\");"));
    String circle = read(src, "t/drawing/MMCircle.java");
    assertTrue(circle.contains("import t.base.MMShape;"));
    assertTrue(circle.contains("public interface MMCircle extends MMShape\n"));
    // The constant reads the property by its position in Circle's property list, here 4.
    assertTrue(circle.contains("public static final MetaNumber RADIUS =\n      (MetaNumber) ME$.getPropertyAt(4);"));
    assertTrue(read(src, "t/drawing/MMGroup.java").contains("public interface MMGroup extends MMBox, MMShape\n"));
    String colour = read(src, "t/base/MMD_Colour.java");
    assertTrue(colour.contains("public static final String GREEN = MD$.getStrValue(1);"));
    String level = read(src, "t/drawing/MMD_Level.java");
    // Literals are read by position; $1 and $ are the names the generator emits for the first two
    // literals of Level.
    assertTrue(level.contains("public static final String $1 = MD$.getStrValue(0);"));
    assertTrue(level.contains("public static final String $ = MD$.getStrValue(1);"));

    List sources = new ArrayList(Arrays.asList("-cp", CLASSES, "-d", m_folder.newFolder("classes").getPath()));
    for (String dir : new String[] { "t/base", "t/drawing" }) {
      for (File file : new File(src, dir).listFiles()) {
        sources.add(file.getPath());
      }
    }
    // The first four entries of sources are the -cp and -d options with their values, so the
    // remaining 12 are the generated files of both packages.
    assertEquals(12, sources.size() - 4);
    // The compiler returns 0 on success; the null streams make it use the standard input, output
    // and error.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, (String[])sources.toArray(new String[0])));
  }

  @Test
  public void badArgumentsExitWithTheirMessage() throws Exception {
    // Each row holds the expected first line of output, followed by the arguments that should
    // produce it.
    String[][] cases = {
      { "Wrong number of arguments", "-gen" },
      { "Invalid switch:-out", "-out", "x" },
      { "Duplicate switch: -src", "-src", "a", "-src", "b" },
      { "gen switch required", "-gpk", "p", "-src", "s" },
      { "gpk switch required", "-gen", "f", "-src", "s" },
      { "src switch required", "-gen", "f", "-gpk", "p" },
      { "Each model to be generated must have a corresponding package", "-gen", "a;b", "-gpk", "p", "-src", "s" },
      { "Each model dependencies must have a corresponding package", "-dep", "a", "-gen", "f", "-gpk", "p", "-src", "s" },
      { "Filename is not valid: missing.xmi", "-gen", "missing.xmi", "-gpk", "p", "-src", "s" },
    };
    for (String[] c : cases) {
      String[] result = run(Arrays.copyOfRange(c, 1, c.length));
      assertEquals(c[0], "1", result[0]);
      // Every failure prints its message and then a usage line starting with "ConstantsGenerator
      // [-dep".
      assertTrue(result[1], result[1].startsWith(c[0] + System.lineSeparator() + "ConstantsGenerator [-dep"));
    }
  }

  @Test
  public void malformedModelsFailGeneration() throws Exception {
    String src = m_folder.getRoot().getPath();
    // Cycle.xmi must report the cycle it contains, and the output must end with the summary line
    // of failure.
    String[] cycle = run("-gen", model("Cycle.xmi"), "-gpk", "p", "-src", src);
    assertEquals("1", cycle[0]);
    assertTrue(cycle[1], cycle[1].contains("Cycle found:"));
    assertTrue(cycle[1], cycle[1].endsWith("Constants generation failed with errors" + System.lineSeparator()));
    // For NoDoctype.xmi only the exit code and the closing summary line are checked.
    String[] noDoctype = run("-gen", model("NoDoctype.xmi"), "-gpk", "p", "-src", src);
    assertEquals("1", noDoctype[0]);
    assertTrue(noDoctype[1], noDoctype[1].endsWith("Constants generation failed with errors" + System.lineSeparator()));
    // A file that is not XML is reported, and the other files are still verified.
    String[] notXML = run("-dep", model("Names.properties"), "-dpk", "d", "-gen", model("Cycle.xmi"), "-gpk", "p", "-src", src);
    assertEquals("1", notXML[0]);
    assertTrue(notXML[1], notXML[1].contains("Content is not allowed in prolog."));
    assertTrue(notXML[1], notXML[1].contains("Cycle found:"));
  }
}
