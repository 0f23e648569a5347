/*
 * Every run starts from empty target/aapt and target/generated-sources/r folders, and the AARs are
 * handled in sorted file-name order. When two archives hold the same class path, the later copy
 * wins in target/classes. For each AAR, a compiled res zip is collected, and its manifest package
 * is recorded when its R.txt is not empty. Both lists feed one aapt2 link call. That call runs
 * only after the app's own res zip and the stable-ids file built by stableIds exist. run stops the
 * build and shows the tool's output on any non-zero exit.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by exec-maven-plugin in generate-sources, after maven-dependency-plugin has
 * copied the AARs to target/aar. It unpacks each AAR's classes into target/classes, then builds
 * the resource apk (target/resources.ap_) and the libraries' R classes with Debian's aapt2, every
 * app resource keeping the id that src/main/java/.../R.java gives it.
 * Arguments: the project folder and the framework-res.apk to link against.
 */
public class AndroidResources {
    /**
     * Prefixes every stable-id line and locates the generated app R.java that is deleted at the
     * end; that delete throws if aapt2 wrote the app's R class under another package.
     */
    private static final String APP_PACKAGE = "com.mivovex.revolverscreenlock";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = base.resolve("target");
        Path classes = target.resolve("classes");
        Path work = target.resolve("aapt");
        Path generated = target.resolve("generated-sources/r");
        // Wiping both folders keeps files from an earlier run out of this build, such as the
        // unpacked copy of an AAR since removed or the R class of a dropped library.
        deleteTree(work);
        deleteTree(generated);
        Files.createDirectories(work);
        Files.createDirectories(generated);

        // Paths of the compiled library res zips, in AAR order, later passed to the link as plain
        // inputs.
        List<String> libraryZips = new ArrayList<>();
        // A TreeSet drops duplicate packages and keeps them sorted, so the --extra-packages value
        // is the same on every run.
        TreeSet<String> extraPackages = new TreeSet<>();
        List<Path> aars;
        // Files.list throws if target/aar is missing, so the dependency copy must already have
        // run; sorting fixes the merge order.
        try (Stream<Path> files = Files.list(target.resolve("aar"))) {
            aars = files.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
        for (Path aar : aars) {
            // replace drops every ".aar" in the name, not just the suffix; core-1.0.aar gives
            // core-1.0, which names both the unpack folder and the res zip.
            String name = aar.getFileName().toString().replace(".aar", "");
            Path dir = work.resolve(name);
            unzip(aar, dir);
            // An AAR may ship no classes.jar; one that has it is merged straight into
            // target/classes.
            if (Files.exists(dir.resolve("classes.jar")))
                unzip(dir.resolve("classes.jar"), classes);
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> jars = Files.list(dir.resolve("libs"))) {
                    for (Path jar : jars.toList())
                        unzip(jar, classes);
                }
            }
            // hasFiles, rather than isDirectory, skips an AAR whose res folder exists but holds no
            // files.
            if (hasFiles(dir.resolve("res"))) {
                Path zip = work.resolve(name + ".zip");
                run("aapt2", "compile", "--dir", dir.resolve("res").toString(), "-o", zip.toString());
                libraryZips.add(zip.toString());
            }
            Path rTxt = dir.resolve("R.txt");
            // Only a library with a non-empty R.txt gets an R class generated for its package.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                String manifest = Files.readString(dir.resolve("AndroidManifest.xml"));
                // Takes the first package="..." attribute in the manifest text; if none is found,
                // that library gets no R class.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                if (m.find())
                    extraPackages.add(m.group(1));
            }
        }

        Path appZip = work.resolve("app.zip");
        // The app's res is compiled the same way but kept apart, because it is linked as an
        // overlay.
        run("aapt2", "compile", "--dir", base.resolve("src/main/res").toString(), "-o", appZip.toString());
        Path stableIds = work.resolve("stable-ids.txt");
        // The ids come from the checked-in R.java, so linking assigns the same numbers that class
        // already holds.
        Files.writeString(stableIds, stableIds(base.resolve("src/main/java/com/mivovex/revolverscreenlock/R.java")));

        // --auto-add-overlay lets the -R overlay add resources that no library defines, not only
        // override existing ones.
        List<String> link = new ArrayList<>(List.of("aapt2", "link",
                "-I", args[1],
                "--manifest", base.resolve("src/main/AndroidManifest.xml").toString(),
                "--auto-add-overlay",
                "-A", base.resolve("src/main/assets").toString(),
                "--java", generated.toString(),
                "--stable-ids", stableIds.toString(),
                "-o", target.resolve("resources.ap_").toString()));
        // The flag is left out when no library needs an R class; otherwise the packages are
        // colon-joined, e.g. a and b give a:b.
        if (!extraPackages.isEmpty()) {
            link.add("--extra-packages");
            link.add(String.join(":", extraPackages));
        }
        // Library zips go in as plain inputs and the app's zip goes last behind -R, so an app
        // resource overrides a library resource of the same name.
        link.addAll(libraryZips);
        link.add("-R");
        link.add(appZip.toString());
        run(link.toArray(new String[0]));
        // The app's own R.java, with its fixed ids, stays the one that is compiled.
        Files.delete(generated.resolve(APP_PACKAGE.replace('.', '/') + "/R.java"));
    }

    /**
     * One line a field of R.java, as aapt2 reads them: "package:type/name = 0x7f010029". In a
     * style's name R.java's '_' stands for '.'.
     */
    private static String stableIds(Path rJava) throws IOException {
        StringBuilder out = new StringBuilder();
        // Holds the last inner class name seen; a field line before any class line would leave it
        // null, and equals would then throw.
        String type = null;
        Pattern typeLine = Pattern.compile("public static final class (\\w+)");
        // Only plain decimal int fields match; int[] styleables, final fields, negative values and
        // hex literals are skipped.
        Pattern fieldLine = Pattern.compile("public static int (\\w+) = (\\d+);");
        for (String line : Files.readAllLines(rJava)) {
            Matcher t = typeLine.matcher(line);
            Matcher f = fieldLine.matcher(line);
            // Class lines are tested first, so a line is never read as both a type and a field.
            if (t.find()) {
                type = t.group(1);
            } else if (f.find()) {
                String name = type.equals("style") ? f.group(1).replace('_', '.') : f.group(1);
                // The decimal value is printed as eight hex digits; e.g. 2130771977 becomes
                // 0x7f010009.
                out.append(String.format("%s:%s/%s = 0x%08x%n", APP_PACKAGE, type, name, Long.parseLong(f.group(2))));
            }
        }
        return out.toString();
    }

    /**
     * Walks the whole tree, so a folder holding only empty subfolders counts as having no files.
     */
    private static boolean hasFiles(Path dir) throws IOException {
        if (!Files.isDirectory(dir))
            return false;
        try (Stream<Path> files = Files.walk(dir)) {
            return files.anyMatch(Files::isRegularFile);
        }
    }

    /**
     * Entries are written under the target folder and overwrite files already there. Directory
     * entries are skipped because createDirectories builds each parent on demand. META-INF content
     * and module-info.class are dropped.
     */
    private static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || e.getName().startsWith("META-INF/") || e.getName().endsWith("module-info.class"))
                    continue;
                Path out = to.resolve(e.getName()).normalize();
                Files.createDirectories(out.getParent());
                // Copies only the current entry's bytes, because ZipInputStream ends the stream at
                // the entry boundary.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static void run(String... command) throws IOException, InterruptedException {
        // Error output is merged into standard output, so one read drains both.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The output is read fully before waitFor, so the tool cannot stall on a full pipe; the
        // text is shown only on failure.
        try (InputStream out = p.getInputStream()) {
            String text = new String(out.readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0)
                throw new IllegalStateException(String.join(" ", command) + " failed:\n" + text);
        }
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir))
            return;
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order puts every child before its parent, so each folder is already empty
            // when it is deleted.
            for (Path p : files.sorted(Comparator.reverseOrder()).toList())
                Files.delete(p);
        }
    }
}
