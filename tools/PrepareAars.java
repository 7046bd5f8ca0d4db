/*
 * Build step, run by the POM (maven-antrun-plugin) before compiling: Maven puts no AAR on a class
 * path, so this unpacks every AAR copied to target/aars, rewrites the ones built on the old support
 * library to AndroidX with Google's jetifier, puts each classes.jar (and libs/*.jar) into
 * target/classes (androidx.test ones into target/test-classes), and links the app's resources with
 * every library's in one aapt run, which writes R.java with final ids and target/resources.ap_.
 *
 * Arguments: project folder, build folder, framework-res.apk to link against.
 */

import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Each AAR is unpacked into its own folder under aar only once; a jetified copy replaces the
 * original first when it is built on the support library. Its jars are then copied out on every
 * run. Along the way, main gathers resource folders and manifest package names, which feed the
 * single aapt call that ends the run. fixResources rewrites the unpacked XML in place before aapt
 * sees it, and collect, read and unzip are shared helpers.
 */
public class PrepareAars {

    /** AARs built on android.support.*, by the group that copy-dependencies puts before the name. */
    static final List<String> SUPPORT_LIBRARY_GROUPS =
            Arrays.asList("com.soundcloud.android.", "com.github.sundeepk.", "com.rengwuxian.materialedittext.");

    public static void main(String[] args) throws Exception {
        Path project = Path.of(args[0]);
        Path build = Path.of(args[1]);
        String framework = args[2];
        Path unpacked = build.resolve("aar");
        Path classes = build.resolve("classes");
        Path testClasses = build.resolve("test-classes");

        // listFiles returns null when the aars folder is missing, so Arrays.sort then throws. The
        // sort makes the order of jars, -S folders and packages the same on every run.
        File[] aars = build.resolve("aars").toFile().listFiles((dir, name) -> name.endsWith(".aar"));
        Arrays.sort(aars);
        List<String> resDirs = new ArrayList<>();
        // Insertion order is kept, and a package named by two libraries is passed only once.
        Set<String> packages = new LinkedHashSet<>();
        for (File aar : aars) {
            // For example, com.soundcloud.android.foo.aar becomes com.soundcloud.android.foo,
            // which then matches the group prefix.
            String name = aar.getName().replaceFirst("\\.aar$", "");
            boolean forTests = name.startsWith("androidx.test");
            Path dir = unpacked.resolve(name);
            // An existing folder is reused as is, so a changed AAR is not unpacked again and
            // fixResources is not run again until that folder is deleted.
            if (!Files.isDirectory(dir)) {
                File source = aar;
                if (SUPPORT_LIBRARY_GROUPS.stream().anyMatch(name::startsWith)) {
                    // The jetified copy keeps the AAR's file name under jetified and is unpacked
                    // in place of the original.
                    source = build.resolve("jetified").resolve(aar.getName()).toFile();
                    source.getParentFile().mkdirs();
                    Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                            false, false, true, false, false, null)
                            .transform2(Set.of(new FileMapping(aar, source)), true, false);
                }
                unzip(source, dir);
                fixResources(dir.resolve("res"));
            }
            Path out = forTests ? testClasses : classes;
            // Jars are copied on every run, and files at the same path are overwritten, so among
            // AARs in sorted order the later one wins.
            for (Path jar : jars(dir)) {
                unzip(jar.toFile(), out);
            }
            // Test AARs add classes only, never resources or packages.
            if (!forTests && Files.isDirectory(dir.resolve("res"))) {
                String dirName = dir.resolve("res").toString();
                // material's resources take precedence over the other libraries'
                if (name.startsWith("com.google.android.material")) resDirs.add(0, dirName);
                else resDirs.add(dirName);
                // Only the first package attribute counts. A library without one is left out of
                // --extra-packages, so aapt writes no R class for it.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(dir.resolve("AndroidManifest.xml")));
                if (m.find()) packages.add(m.group(1));
            }
        }

        Path rDir = build.resolve("generated-sources").resolve("r");
        Files.createDirectories(rDir);
        // The app's own manifest and res folder come before every library folder; -m writes R.java
        // into package folders under -J.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", project.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework,
                "-S", project.resolve("src/main/res").toString()));
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        cmd.addAll(Arrays.asList("-A", project.resolve("src/main/assets").toString(),
                "--extra-packages", String.join(":", packages),
                "-J", rDir.toString(), "-F", build.resolve("resources.ap_").toString()));
        // aapt's output goes to the build log, and a non-zero exit fails the build step.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    /**
     * classes.jar comes first, then libs jars in the order Files.list gives them; the list is
     * empty when neither exists.
     */
    static List<Path> jars(Path dir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> libs = Files.list(dir.resolve("libs"))) {
                libs.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        return jars;
    }

    /**
     * aapt1 rejects some newer resource XML: {@code <id name>} entries, a format on an android:
     * attribute, and {@code @id/} references
     * to ids declared further on with {@code @+id/} (declared here in a values file).
     */
    static void fixResources(Path res) throws IOException {
        // AARs without a res folder need nothing here.
        if (!Files.isDirectory(res)) return;
        Set<String> referenced = new TreeSet<>();
        Set<String> declared = new TreeSet<>();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(res)) {
            files = walk.filter(p -> p.toString().endsWith(".xml")).toList();
        }
        for (Path file : files) {
            String text = read(file);
            // For example, <id name="x"/> becomes <item type="id" name="x"/>, and <attr
            // name="android:textColor" format="color"/> loses its format; the third replace covers
            // format written before name. A file is rewritten only when something changed.
            String fixed = text.replaceAll("<id name=", "<item type=\"id\" name=")
                    .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                    .replaceAll("<attr format=\"[^\"]*\"\\s+name=\"android:", "<attr name=\"android:");
            if (!fixed.equals(text)) Files.writeString(file, fixed);
            // Ids are collected from the rewritten text, so converted <id> entries count as
            // declared. @+id/ references do not match this pattern, and both attribute orders of
            // an id item are accepted.
            collect(fixed, "@id/([A-Za-z0-9_]+)", referenced);
            collect(fixed, "<item type=\"id\" name=\"([A-Za-z0-9_]+)\"", declared);
            collect(fixed, "<item name=\"([A-Za-z0-9_]+)\" type=\"id\"", declared);
        }
        // For example, referenced {a, b} and declared {b} leaves {a}, so the file gets a single
        // item a; TreeSet keeps the items sorted.
        referenced.removeAll(declared);
        if (referenced.isEmpty()) return;
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : referenced) ids.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.createDirectories(res.resolve("values"));
        // An existing referenced_ids.xml is overwritten.
        Files.writeString(res.resolve("values").resolve("referenced_ids.xml"), ids.append("</resources>\n"));
    }

    /**
     * Adds group 1 of every match; repeats collapse in the set.
     */
    static void collect(String text, String regex, Set<String> into) {
        Matcher m = Pattern.compile(regex).matcher(text);
        while (m.find()) into.add(m.group(1));
    }

    static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    static void unzip(File zip, Path into) throws IOException {
        try (ZipFile zf = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry e = entries.nextElement();
                // Entries whose normalized path falls outside the target folder, such as ../x, are
                // skipped, and so is everything under META-INF/.
                Path target = into.resolve(e.getName()).normalize();
                if (!target.startsWith(into) || e.getName().startsWith("META-INF/")) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    // Parent folders are created because a zip may hold files without entries for
                    // their directories.
                    Files.createDirectories(target.getParent());
                    try (InputStream in = zf.getInputStream(e)) {
                        Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }
}
