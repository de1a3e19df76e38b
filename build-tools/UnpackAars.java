import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Maven puts no AAR on a class path and maven-dependency-plugin cannot unpack one
 * ("No such archiver: 'aar'"). This copies the classes of every AAR in a folder
 * (its classes.jar and libs/*.jar, META-INF skipped) into a classes folder.
 *
 * Run with the JDK's single-file source launcher (no compile step):
 *   java UnpackAars.java target/aar/main target/classes
 */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        Path in = Paths.get(args[0]);
        // Made absolute and normalized so the startsWith check in extractJar compares it with
        // normalized entry paths of the same form.
        Path out = Paths.get(args[1]).toAbsolutePath().normalize();
        Files.createDirectories(out);
        if (!Files.isDirectory(in)) {
            return;
        }
        try (DirectoryStream<Path> aars = Files.newDirectoryStream(in, "*.aar")) {
            for (Path aar : aars) {
                int n = 0;
                try (ZipInputStream z = new ZipInputStream(Files.newInputStream(aar))) {
                    for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                        String name = e.getName();
                        // A jar at any depth under libs/ matches, e.g. libs/a/b.jar, while a
                        // classes.jar anywhere but the AAR's root does not.
                        if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                            n += extractJar(new ZipInputStream(z), out); // not closed: it would close z
                        }
                    }
                }
                System.out.println("[unpack-aars] " + aar.getFileName() + ": " + n + " files -> " + out);
            }
        }
    }

    private static int extractJar(ZipInputStream jar, Path out) throws IOException {
        int n = 0;
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) {
                continue;
            }
            // An entry such as ../x.class normalizes to a path outside out, and the whole run
            // stops with an IOException instead of writing there.
            Path dst = out.resolve(e.getName()).normalize();
            if (!dst.startsWith(out)) {
                throw new IOException("entry outside target: " + e.getName());
            }
            Files.createDirectories(dst.getParent());
            // Copies only up to the end of the current entry; with REPLACE_EXISTING a class
            // present in two jars ends up as the last one copied.
            Files.copy(jar, dst, StandardCopyOption.REPLACE_EXISTING);
            if (e.getLastModifiedTime() != null) {
                // keep the jar's old timestamps so the compiler plugin does not see "new" classes
                Files.setLastModifiedTime(dst, e.getLastModifiedTime());
            }
            n++;
        }
        return n;
    }
}
