/*
 * Unpacks each AAR under target/aar/main-files and target/aar/test-files and copies the .class
 * files of its jars into target/classes or target/test-classes, then runs aapt once over all the
 * resource folders it found. The set of main AAR names stops a test AAR of the same file name from
 * being unpacked again. Only main AARs add resource folders and packages. The packages become
 * aapt's --extra-packages and the folders its -S arguments. A nonzero aapt exit code ends the JVM
 * with that same code.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step (run by exec-maven-plugin before compile): unpacks the AARs that
 * maven-dependency-plugin copied, puts their classes on the class paths, and runs Debian's aapt
 * once to make R and the packed resources (target/resources.ap_) that Robolectric loads.
 */
public class PrepareAndroid {
    /**
     * Relative to the working directory, so the step must run from the project root.
     */
    static final Path TARGET = Paths.get("target");

    public static void main(String[] args) throws Exception {
        Set<String> main = new TreeSet<>();
        List<String> resDirs = new ArrayList<>(List.of("src/main/res"));
        // A TreeSet drops duplicates and sorts, so the joined list is stable; with one AAR package
        // "com.a" it becomes "com.a:com.yn.framework".
        Set<String> packages = new TreeSet<>(List.of("com.yn.framework"));
        for (Path aar : list(TARGET.resolve("aar/main-files"))) {
            main.add(aar.getFileName().toString());
            Path dir = unpack(aar, TARGET.resolve("aar/main"), TARGET.resolve("classes"));
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res").toString());
            Path rTxt = dir.resolve("R.txt");
            // Only an AAR with a non-empty R.txt adds a package, and manifestPackage throws if its
            // manifest has none, which ends the build.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) packages.add(manifestPackage(dir));
        }
        for (Path aar : list(TARGET.resolve("aar/test-files"))) {
            // Its classes already went to target/classes while the main AARs were handled.
            if (!main.contains(aar.getFileName().toString()))
                unpack(aar, TARGET.resolve("aar/test"), TARGET.resolve("test-classes"));
        }
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m",
                "-J", "target/generated-sources/r", "-F", "target/resources.ap_",
                "-M", "src/main/AndroidManifest.xml",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "--auto-add-overlay",
                "--extra-packages", String.join(":", packages)));
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        // aapt writes R sources under this folder with -J, so it is created first.
        Files.createDirectories(Paths.get("target/generated-sources/r"));
        System.out.println("[PrepareAndroid] " + String.join(" ", cmd));
        // inheritIO sends aapt's output to the build log, and waitFor blocks until aapt exits.
        int code = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (code != 0) System.exit(code);
    }

    static List<Path> list(Path dir) throws IOException {
        // A missing folder, meaning no AARs were copied, gives an empty list rather than an
        // exception.
        if (!Files.isDirectory(dir)) return List.of();
        try (var s = Files.list(dir)) {
            // Sorting fixes the unpack order and so the order of the -S arguments.
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
    }

    /** Unzips the AAR into its own folder and the classes of its jars into classesDir. */
    static Path unpack(Path aar, Path into, Path classesDir) throws IOException {
        String name = aar.getFileName().toString();
        // Drops the ".aar" suffix, which list guarantees: "lib-1.0.aar" unpacks into "lib-1.0".
        Path dir = into.resolve(name.substring(0, name.length() - 4));
        unzip(Files.newInputStream(aar), dir, e -> true);
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (var s = Files.list(dir.resolve("libs"))) {
                // Files.list gives no set order here, and a class present in two jars is taken
                // from whichever jar is copied last.
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        // Only .class entries are copied; other jar resources stay out of the class folder.
        for (Path jar : jars) unzip(Files.newInputStream(jar), classesDir, e -> e.endsWith(".class"));
        return dir;
    }

    static void unzip(InputStream in, Path to, java.util.function.Predicate<String> take) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.isDirectory() || !take.test(e.getName())) continue;
                // An entry whose normalized path falls outside the target folder, such as "../x",
                // is skipped.
                Path out = to.resolve(e.getName()).normalize();
                if (!out.startsWith(to)) continue;
                Files.createDirectories(out.getParent());
                // Copies just the current entry's bytes and overwrites an existing file.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static String manifestPackage(Path dir) throws IOException {
        // The first package="..." attribute in the manifest text wins.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
        if (!m.find()) throw new IOException("no package in " + dir);
        return m.group(1);
    }
}
