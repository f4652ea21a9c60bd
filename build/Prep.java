// Build step run by Maven (exec-maven-plugin, generate-sources) as a single-file Java program:
//   java build/Prep.java <basedir> <aapt> <framework-res.apk>
// 1. Copies the sources that build/include.txt names (less build/exclude.txt) to target/selected-src.
// 2. Unpacks each AAR (Maven copies them to target/aar-files) and its classes.jar (and libs/*.jar) into target/classes, where javac, kotlinc and the
//    tests find them (Maven puts no AAR on a class path).
// 3. Links the app's resources (src/main/res) and the AARs' resources with Debian's aapt into
//    target/resources.ap_. res/values/public.xml is generated here: it pins every resource that the
//    committed R.java files name to its committed id. Library attributes that the API 29
//    framework-res.apk lacks are left out of the copies of the library resources.
// 4. Writes R classes for the packages that have no committed R (the app's other modules and the
//    libraries) from aapt's R.txt, compiles them into target/classes, and writes Robolectric's
//    com/android/tools/test_config.properties into target/test-classes.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Prepares an Android app for a plain JVM build through five stages that main calls in a fixed
 * order, all sharing the static base, target, aapt and frameworkRes it sets first. selectSources
 * has to run before rewriteCommittedR, which edits the R.java copies in target/selected-src.
 * linkResources has to run before it too, because rewriteCommittedR reads the R.txt that aapt
 * leaves in target/r-txt. Several stages skip work already done, by comparing sizes and
 * modification times, by empty stamp files, or by a SHA-256 key kept in target/resources.stamp.
 * The committed R files pin most resource ids through a generated public.xml, and aapt assigns the
 * rest, which then flow into generated and rewritten R sources.
 */
public class Prep {
    /**
     * Written to the test config as android_custom_package.
     */
    static final String APP_PACKAGE = "com.jalvazo.diary";
    /** Packages of this app that have no committed R: aapt's table gives them one. */
    static final List<String> MODULE_PACKAGES = List.of("com.jalvazo.timehealingdiary", "com.miroto.mumulibrary", "com.miroto.ad");
    /**
     * Attributes are matched by namespace URI, not by prefix, so any prefix bound to this URI
     * counts as a framework attribute.
     */
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * An element in this namespace named attr marks an inline resource that extractInline moves to
     * a file of its own.
     */
    static final String AAPT_NS = "http://schemas.android.com/aapt";
    /**
     * Library folders with a version qualifier above this, such as values-v31, are left out of the
     * copies.
     */
    static final int MAX_API = 29;
    /**
     * aapt requires attr to be the package's first type (0x7f01....), where the committed R files
     * have anim; these two types are not pinned, and the build's copies of the committed R files take
     * aapt's ids for them (and for the styleable arrays, which list attr ids).
     */
    static final Set<String> UNPINNED = Set.of("attr", "anim");

    /**
     * Set once by main and read by every stage, so none of the other methods work before main has
     * set them.
     */
    static Path base, target;
    static String aapt, frameworkRes;

    public static void main(String[] args) throws Exception {
        // Made absolute so that the paths written into the test config and handed to aapt do not
        // depend on the working directory.
        base = Paths.get(args[0]).toAbsolutePath();
        aapt = args[1];
        frameworkRes = args[2];
        target = base.resolve("target");
        // Created up front because unpackAarClasses writes its marker file here even when there
        // are no AARs to unzip.
        Files.createDirectories(target.resolve("classes"));
        selectSources();
        // The AARs are unzipped once here, and both the class unpacking and the resource linking
        // read the same folders.
        List<Path> aars = aarDirs();
        unpackAarClasses(aars);
        linkResources(aars);
        // Runs even when linkResources found its inputs unchanged, and then uses the R.txt left by
        // the previous link.
        rewriteCommittedR();
        writeTestConfig();
    }

    // ---------------------------------------------------------------- sources

    static List<PathMatcher> patterns(Path file) throws IOException {
        // Builds glob matchers from a list file. A missing file gives an empty list: for
        // include.txt that selects nothing, and for exclude.txt it excludes nothing.
        List<PathMatcher> out = new ArrayList<>();
        if (!Files.exists(file)) return out;
        for (String line : Files.readAllLines(file)) {
            line = line.strip();
            // Blank lines and lines starting with # are skipped.
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.endsWith("/")) line += "**";
            out.add(FileSystems.getDefault().getPathMatcher("glob:" + line));
        }
        return out;
    }

    static boolean matches(List<PathMatcher> ms, Path rel) {
        // Any one matching pattern is enough, and an empty list never matches.
        for (PathMatcher m : ms) if (m.matches(rel)) return true;
        return false;
    }

    /**
     * Patterns are tested against paths relative to src/main/java, so a pattern is written as
     * com/x/Y.java and not src/main/java/com/x/Y.java.
     */
    static void selectSources() throws IOException {
        Path src = base.resolve("src/main/java");
        Path out = target.resolve("selected-src");
        List<PathMatcher> inc = patterns(base.resolve("build/include.txt"));
        List<PathMatcher> exc = patterns(base.resolve("build/exclude.txt"));
        Set<Path> wanted = new HashSet<>();
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                Path rel = src.relativize(p);
                // A file is kept only if some include pattern matches it and no exclude pattern
                // does.
                if (matches(inc, rel) && !matches(exc, rel)) wanted.add(rel);
            }
        }
        Files.createDirectories(out);
        // Removes copies of files that are no longer selected, so a file taken out of include.txt
        // stops being compiled; folders left empty stay.
        try (Stream<Path> s = Files.walk(out)) {
            for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                if (!wanted.contains(out.relativize(p))) Files.delete(p);
            }
        }
        for (Path rel : wanted) {
            Path from = src.resolve(rel), to = out.resolve(rel);
            // Skips an unchanged file by size and modification time. The copy keeps its source's
            // time, so an R.java copy that rewriteCommittedR edited gets a newer time and is
            // copied fresh from the committed file on the next run, before it is edited again.
            if (Files.exists(to) && Files.size(to) == Files.size(from)
                    && Files.getLastModifiedTime(to).equals(Files.getLastModifiedTime(from))) continue;
            Files.createDirectories(to.getParent());
            Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        }
        System.out.println("Prep: " + wanted.size() + " source files selected");
    }

    // ---------------------------------------------------------------- AAR classes

    /** Unzips each AAR of target/aar-files (copied there by Maven) to target/aar/NAME. */
    static List<Path> aarDirs() throws IOException {
        // Each AAR is unpacked to a folder named after its file without the .aar suffix, and that
        // list of folders is returned; a missing aar-files folder gives an empty list.
        Path files = target.resolve("aar-files"), dirs = target.resolve("aar");
        List<Path> out = new ArrayList<>();
        if (!Files.isDirectory(files)) return out;
        List<Path> aars;
        try (Stream<Path> s = Files.list(files)) {
            // Sorted, so the AAR order, and with it the order of the -S folders given to aapt, is
            // the same on every run.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            Path dir = dirs.resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
            Path stamp = dir.resolve(".unpacked");
            // Unpacks again when the stamp is missing or older than the AAR. The old folder is
            // deleted first so that entries removed from a newer AAR do not linger.
            if (!Files.exists(stamp) || Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) < 0) {
                deleteTree(dir);
                unzip(aar, dir);
                // The stamp is written only after the unzip has finished, so an interrupted unzip
                // is done again on the next run.
                Files.writeString(stamp, "");
            }
            out.add(dir);
        }
        return out;
    }

    static void unpackAarClasses(List<Path> aars) throws IOException {
        Path classes = target.resolve("classes");
        Path stamps = target.resolve("aar-stamps");
        Files.createDirectories(stamps);
        for (Path aar : aars) {
            List<Path> jars = new ArrayList<>();
            if (Files.exists(aar.resolve("classes.jar"))) jars.add(aar.resolve("classes.jar"));
            if (Files.isDirectory(aar.resolve("libs"))) {
                try (Stream<Path> s = Files.list(aar.resolve("libs"))) {
                    s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
                }
            }
            for (Path jar : jars) {
                // One stamp for each AAR and jar pair, for example "appcompat-1.0-classes.jar",
                // kept outside target/classes.
                Path stamp = stamps.resolve(aar.getFileName() + "-" + jar.getFileName());
                // Skips a jar only if its stamp is newer and the .aar-classes marker is still in
                // target/classes. If target/classes was cleaned, the marker is gone and every jar
                // is unzipped again even though the stamps remain.
                if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(jar)) >= 0
                        && Files.exists(classes.resolve(".aar-classes"))) continue;
                unzip(jar, classes);
                Files.writeString(stamp, "");
            }
        }
        // The marker is written after all jars, so it only says the merge has finished once.
        Files.writeString(classes.resolve(".aar-classes"), "");
    }

    static void unzip(Path jar, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // Leaves out each jar's own metadata (manifest, signature files, module descriptor
                // and the multi-release copies under META-INF/versions), so only the base class
                // files and other resources go into the shared tree.
                if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")
                        || n.equals("module-info.class") || n.startsWith("META-INF/versions/")) continue;
                // An entry whose normalized path ends up outside the target folder, for example
                // one starting with ../, is skipped.
                Path p = to.resolve(n).normalize();
                if (!p.startsWith(to)) continue;
                // Parent folders are made here because directory entries were skipped above.
                Files.createDirectories(p.getParent());
                // Copies the bytes of the current entry only, since ZipInputStream ends its stream
                // at the next entry.
                Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // ---------------------------------------------------------------- resources

    static String manifestPackage(Path manifest) throws IOException {
        // Takes the first package="..." value in the manifest text, for example "a.b" from
        // package="a.b", and returns null when there is none.
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /**
     * Builds the set of type/name pairs that framework-res.apk defines, such as "attr/theme". The
     * set is cached in target/framework-names.txt, and a cached file is used as it is.
     */
    static Set<String> frameworkNames() throws Exception {
        Path cache = target.resolve("framework-names.txt");
        if (Files.exists(cache)) return new HashSet<>(Files.readAllLines(cache));
        Process p = new ProcessBuilder(aapt, "dump", "resources", frameworkRes).redirectErrorStream(true).start();
        Set<String> names = new HashSet<>();
        // Reads lines of aapt's resource dump such as "spec resource 0x... android:attr/theme",
        // which gives "attr/theme".
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+)/([^:\\s]+)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = spec.matcher(line);
                if (m.find()) names.add(m.group(1) + "/" + m.group(2));
            }
        }
        // A failed dump or an empty result throws before anything is cached, so an empty cache
        // file is never written.
        if (p.waitFor() != 0 || names.isEmpty()) throw new IllegalStateException("aapt dump of " + frameworkRes + " failed");
        Files.write(cache, names);
        return names;
    }

    /**
     * Matches a version qualifier that is a whole segment: "values-night-v31" gives 31, and the
     * lookahead stops a partial match inside a longer segment.
     */
    static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)(?=-|$)");
    static final Pattern FRAMEWORK_REF = Pattern.compile("[@?]\\+?android:(?:([a-z]+)/)?([A-Za-z0-9_.]+)");

    /** A reference to a framework resource that the API 29 framework-res.apk does not hold. */
    static boolean unknownRef(String value, Set<String> fw) {
        // Checks every framework reference in the value, and returns true at the first one that is
        // missing from fw.
        Matcher m = FRAMEWORK_REF.matcher(value);
        while (m.find()) {
            String type = m.group(1);
            // A reference without a type counts as an attr when it starts with ?, as in
            // "?android:colorAccent", which is looked up as "attr/colorAccent". One starting with
            // @ stays without a type and is skipped.
            if (type == null) type = value.charAt(m.start()) == '?' ? "attr" : null;
            // Framework id references are never checked against the framework table.
            if (type == null || type.equals("id")) continue;
            if (!fw.contains(type + "/" + m.group(2))) return true;
        }
        return false;
    }

    /** Removes what aapt can't link against the API 29 framework. */
    static boolean filter(Element el, Set<String> fw) {
        NamedNodeMap attrs = el.getAttributes();
        // Walks from the end because removing an attribute shifts the indices of the ones after it
        // in the NamedNodeMap.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            // An android: attribute that the framework table lacks is removed. Any other attribute
            // is removed when its value refers to a missing framework resource.
            if (ANDROID_NS.equals(a.getNamespaceURI()) && !fw.contains("attr/" + a.getLocalName())) {
                el.removeAttributeNode(a);
            } else if (unknownRef(a.getValue(), fw)) {
                el.removeAttributeNode(a);
            }
        }
        // Children are collected first because the loop below replaces and removes them, which
        // would break a walk along next-sibling links.
        List<Element> children = new ArrayList<>();
        for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) children.add((Element) n);
        // Tracks names within this one element, so a second attr of the same name inside a
        // declare-styleable is dropped.
        Set<String> styleableAttrs = new HashSet<>();
        for (Element c : children) {
            String tag = c.getTagName();
            String name = c.getAttribute("name");
            // Only an id directly under resources is rewritten; the new item is neither filtered
            // nor walked into.
            if (tag.equals("id") && el.getTagName().equals("resources")) {
                // aapt2's <id name=".."/> is aapt's <item type="id" name=".."/>.
                Element item = el.getOwnerDocument().createElement("item");
                item.setAttribute("type", "id");
                item.setAttribute("name", name);
                el.replaceChild(item, c);
                continue;
            }
            // For example <dimen name="w">50%</dimen> becomes <item type="dimen" name="w"
            // format="fraction">50%</item>.
            if (tag.equals("dimen") && c.getTextContent().strip().endsWith("%")) {
                // aapt takes a fraction only from an item that says so.
                Element item = el.getOwnerDocument().createElement("item");
                item.setAttribute("type", "dimen");
                item.setAttribute("name", name);
                item.setAttribute("format", "fraction");
                item.setTextContent(c.getTextContent().strip());
                el.replaceChild(item, c);
                continue;
            }
            boolean drop = el.getTagName().equals("declare-styleable") && !styleableAttrs.add(name);
            // name.substring(8) removes the "android:" prefix, so <item name="android:foo"> is
            // dropped unless fw holds "attr/foo".
            if ((tag.equals("item") || tag.equals("attr")) && name.startsWith("android:")
                    && !fw.contains("attr/" + name.substring(8))) drop = true;
            if (!drop && (tag.equals("item") || tag.equals("color") || tag.equals("dimen") || tag.equals("string")
                    || tag.equals("drawable")) && unknownRef(c.getTextContent(), fw)) drop = true;
            // A style whose parent names a missing framework style is dropped as a whole, not just
            // its parent attribute.
            if (!drop && c.getAttribute("parent").length() > 0 && unknownRef(c.getAttribute("parent"), fw)) drop = true;
            // These tags are dropped in every case, whatever the checks above found.
            if (tag.equals("macro") || tag.equals("overlayable") || tag.equals("staging-public-group")
                    || tag.equals("public") || tag.equals("public-group")) drop = true;
            if (drop) { el.removeChild(c); continue; }
            // A framework attribute named in a styleable takes the framework's format.
            if (tag.equals("attr") && name.startsWith("android:")) c.removeAttribute("format");
            // Only children that were kept are filtered recursively, so the rules apply at every
            // depth, for instance to the items of a style.
            filter(c, fw);
        }
        return true;
    }

    static DocumentBuilder xmlParser() throws Exception {
        // Namespace awareness is needed because filter and extractInline read getNamespaceURI and
        // getLocalName, which are null without it.
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder();
    }

    /** aapt2's macros (values/<macro>) of all libraries, by name. */
    static Map<String, String> macros(List<Path> resDirs) throws Exception {
        Map<String, String> out = new HashMap<>();
        DocumentBuilder parser = xmlParser();
        for (Path res : resDirs) {
            try (Stream<Path> s = Files.walk(res)) {
                for (Path f : (Iterable<Path>) s.filter(p -> p.getParent().getFileName().toString().startsWith("values")
                        && p.toString().endsWith(".xml"))::iterator) {
                    NodeList ms = parser.parse(f.toFile()).getElementsByTagName("macro");
                    for (int i = 0; i < ms.getLength(); i++) {
                        Element m = (Element) ms.item(i);
                        out.put(m.getAttribute("name"), m.getTextContent().strip());
                    }
                }
            }
        }
        return out;
    }

    static String expandMacros(String v, Map<String, String> macros) {
        // Runs at most five rounds, so a macro whose value names another macro resolves up to that
        // depth. For example, with a = "@macro/b" and b = "@string/x", "@macro/a" becomes
        // "@string/x" after two rounds. An unknown name is left as written, which keeps the loop
        // going all five rounds.
        for (int i = 0; i < 5 && v.contains("@macro/"); i++) {
            Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(v);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
            m.appendTail(sb);
            v = sb.toString();
        }
        return v;
    }

    /** aapt2 syntax that aapt does not read: macros, forward @id references. */
    static void rewriteValues(Element el, Map<String, String> macros, boolean layoutLike) {
        NamedNodeMap attrs = el.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            String v = expandMacros(a.getValue(), macros);
            // In files other than values files, "@id/foo" becomes "@+id/foo", so aapt creates an
            // id that is referenced before the element that defines it.
            if (layoutLike && v.startsWith("@id/")) v = "@+id/" + v.substring(4);
            a.setValue(v);
        }
        for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) rewriteValues((Element) n, macros, layoutLike);
            else if (n instanceof Text && n.getNodeValue().contains("@macro/")) n.setNodeValue(expandMacros(n.getNodeValue(), macros));
        }
    }

    /**
     * aapt2's inline resources (<aapt:attr name="android:X"><child/></aapt:attr>) become files of
     * their own, NAME__N.xml, named from their parent's attribute, as aapt2 makes them.
     */
    static void extractInline(Element el, String baseName, String qualifiers, Path resOut, int[] counter,
                              Transformer tf, DocumentBuilder parser) throws Exception {
        List<Element> children = new ArrayList<>();
        for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) children.add((Element) n);
        for (Element c : children) {
            if (AAPT_NS.equals(c.getNamespaceURI()) && c.getLocalName().equals("attr")) {
                String attr = c.getAttribute("name");
                Element inline = null;
                // When the wrapper holds several elements, only the last one is kept.
                for (Node n = c.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) inline = (Element) n;
                // The wrapper is removed even when it is empty, so nothing from the aapt namespace
                // is left for aapt to read.
                el.removeChild(c);
                if (inline == null) continue;
                String local = attr.substring(attr.indexOf(':') + 1);
                // "android:animation" gives an animator file, "android:interpolator" an
                // interpolator file, and any other attribute gives a drawable file.
                String type = local.equals("animation") ? "animator" : local.equals("interpolator") ? "interpolator" : "drawable";
                String name = baseName + "__" + counter[0]++;
                Document doc = parser.newDocument();
                // A deep copy into a new document, which becomes the root of the extracted file.
                Element root = (Element) doc.importNode(inline, true);
                doc.appendChild(root);
                // Nested inline resources in the copy are extracted before it is written, and
                // named after this file's name.
                extractInline(root, name, qualifiers, resOut, counter, tf, parser);
                // The extracted file gets the source folder's qualifiers, so an inline resource in
                // drawable-night-v23 goes to a drawable-night-v23 folder.
                Path file = resOut.resolve(type + qualifiers).resolve(name + ".xml");
                Files.createDirectories(file.getParent());
                tf.transform(new DOMSource(doc), new StreamResult(file.toFile()));
                // An android: name is set with its namespace, so the parent points to the new file
                // through the same android:X attribute that filter checks.
                if (attr.startsWith("android:")) el.setAttributeNS(ANDROID_NS, attr, "@" + type + "/" + name);
                else el.setAttribute(attr, "@" + type + "/" + name);
            } else {
                extractInline(c, baseName, qualifiers, resOut, counter, tf, parser);
            }
        }
    }

    /**
     * Copies one library's res folder and rewrites each XML file so that aapt can read it. One
     * parser and one transformer serve all files.
     */
    static void copyLibraryRes(Path from, Path to, Set<String> fw, Map<String, String> macros) throws Exception {
        DocumentBuilder parser = xmlParser();
        Transformer tf = TransformerFactory.newInstance().newTransformer();
        try (Stream<Path> dirs = Files.list(from)) {
            for (Path dir : (Iterable<Path>) dirs.filter(Files::isDirectory)::iterator) {
                String dn = dir.getFileName().toString();
                Matcher vm = VERSION_QUALIFIER.matcher(dn);
                if (vm.find() && Integer.parseInt(vm.group(1)) > MAX_API) continue;
                // Everything from the first dash is kept: "drawable-night-v23" gives "-night-v23",
                // and a folder without a dash gives "".
                String qualifiers = dn.contains("-") ? dn.substring(dn.indexOf('-')) : "";
                try (Stream<Path> files = Files.list(dir)) {
                    for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                        Path out = to.resolve(dn).resolve(f.getFileName().toString());
                        Files.createDirectories(out.getParent());
                        // Files that are not XML, such as images, are copied byte for byte.
                        if (!f.toString().endsWith(".xml")) {
                            Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
                            continue;
                        }
                        Document doc = parser.parse(f.toFile());
                        String name = f.getFileName().toString().replaceFirst("\\.xml$", "");
                        // Inline resources are extracted first, so the parent file holds plain
                        // @type/name references before its values are rewritten and filtered.
                        extractInline(doc.getDocumentElement(), name, qualifiers, to, new int[]{0}, tf, parser);
                        rewriteValues(doc.getDocumentElement(), macros, !dn.startsWith("values"));
                        if (!filter(doc.getDocumentElement(), fw)) continue;
                        tf.transform(new DOMSource(doc), new StreamResult(out.toFile()));
                    }
                }
            }
        }
    }

    /** type -> name -> id, from the committed R.java files under src/main/java. */
    static Map<String, Map<String, Integer>> committedIds() throws IOException {
        Map<String, Map<String, Integer>> ids = new TreeMap<>();
        Pattern cls = Pattern.compile("class\\s+(\\w+)\\s*\\{");
        Pattern field = Pattern.compile("public\\s+static\\s+(?:final\\s+)?int\\s+(\\w+)\\s*=\\s*(-?\\d+|0x[0-9a-fA-F]+)\\s*;");
        List<Path> rs;
        try (Stream<Path> s = Files.walk(base.resolve("src/main/java"))) {
            rs = s.filter(p -> p.getFileName().toString().equals("R.java")).sorted().collect(Collectors.toList());
        }
        for (Path r : rs) {
            String type = null;
            for (String line : Files.readAllLines(r)) {
                Matcher c = cls.matcher(line);
                // A nested class named Id is filed under the type "id"; any other class name is
                // used as the type.
                if (c.find() && !c.group(1).equals("R")) type = c.group(1).equals("Id") ? "id" : c.group(1);
                Matcher f = field.matcher(line);
                // Styleable fields are skipped, because their ints are indices into attribute
                // arrays and not resource ids.
                if (type != null && !type.equals("styleable") && f.find()) {
                    // Hex values are read as unsigned, so 0x7f0a0012 gives 2131361810 and values
                    // with the top bit set still fit in an int. If several R.java files name the
                    // same type and name, the one that comes later in sorted path order wins.
                    int v = f.group(2).startsWith("0x") ? Integer.parseUnsignedInt(f.group(2).substring(2), 16) : Integer.parseInt(f.group(2));
                    ids.computeIfAbsent(type, k -> new TreeMap<>()).put(f.group(1), v);
                }
            }
        }
        return ids;
    }

    /**
     * Maps each values-file tag to the resource type it defines; all three array tags give
     * "array". Tags missing from this map (other than item) are ignored by definedResources.
     */
    static final Map<String, String> VALUE_TAGS = Map.ofEntries(
            Map.entry("string", "string"), Map.entry("color", "color"), Map.entry("dimen", "dimen"),
            Map.entry("style", "style"), Map.entry("attr", "attr"), Map.entry("bool", "bool"),
            Map.entry("integer", "integer"), Map.entry("string-array", "array"), Map.entry("integer-array", "array"),
            Map.entry("array", "array"), Map.entry("plurals", "plurals"), Map.entry("drawable", "drawable"),
            Map.entry("fraction", "fraction"));

    /** type/name of each resource that the res folders define. */
    static Map<String, String> definedResources(List<Path> resDirs) throws Exception {
        Map<String, String> out = new HashMap<>();
        DocumentBuilder parser = xmlParser();
        Pattern newId = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
        for (Path res : resDirs) {
            if (!Files.isDirectory(res)) continue;
            try (Stream<Path> s = Files.walk(res)) {
                for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                    String dir = f.getParent().getFileName().toString();
                    // The type is the folder name before its first dash: a file in drawable-hdpi
                    // has the type drawable.
                    String type = dir.contains("-") ? dir.substring(0, dir.indexOf('-')) : dir;
                    String file = f.getFileName().toString();
                    // ".9.png" is removed before any other extension, so icon.9.png gives "icon"
                    // and not "icon.9".
                    String name = file.replaceFirst("\\.9\\.png$", "").replaceFirst("\\.[^.]+$", "");
                    if (!type.equals("values")) out.put(type + "/" + name, name);
                    if (!file.endsWith(".xml")) continue;
                    if (type.equals("values")) {
                        Element root = parser.parse(f.toFile()).getDocumentElement();
                        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                            if (!(n instanceof Element)) continue;
                            Element e = (Element) n;
                            String n2 = e.getAttribute("name");
                            String t = e.getTagName().equals("item") ? e.getAttribute("type") : VALUE_TAGS.get(e.getTagName());
                            // A styleable gives an attr entry for each of its own attrs, leaving
                            // out android: ones. The styleable itself is not recorded, because
                            // styleables are never pinned.
                            if (e.getTagName().equals("declare-styleable")) {
                                for (Node a = e.getFirstChild(); a != null; a = a.getNextSibling()) {
                                    if (a instanceof Element && ((Element) a).getTagName().equals("attr")
                                            && !((Element) a).getAttribute("name").startsWith("android:")) {
                                        out.put("attr/" + ((Element) a).getAttribute("name"), ((Element) a).getAttribute("name"));
                                    }
                                }
                                continue;
                            }
                            // Dots become underscores in the key only: <style name="Theme.App">
                            // gives the key "style/Theme_App" with the value "Theme.App".
                            if (t != null && !t.isEmpty() && !n2.isEmpty() && !n2.startsWith("android:")) out.put(t + "/" + n2.replace('.', '_'), n2);
                        }
                    } else {
                        // Ids come from every @+id/ in any XML file outside values folders,
                        // layouts or not.
                        Matcher m = newId.matcher(Files.readString(f));
                        while (m.find()) out.put("id/" + m.group(1).replace('.', '_'), m.group(1));
                    }
                }
            }
        }
        return out;
    }

    /** res/values/public.xml: each resource that the committed R files name and the app's res defines. */
    static void writePublicXml(Path appRes, List<Path> resDirs) throws Exception {
        Map<String, Map<String, Integer>> ids = committedIds();
        Map<String, String> defined = definedResources(resDirs);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- Generated by build/Prep.java from the committed R.java files. -->\n<resources>\n");
        int n = 0;
        for (Map.Entry<String, Map<String, Integer>> t : ids.entrySet()) {
            // attr and anim ids are left to aapt; rewriteCommittedR later writes aapt's values
            // into the R copies.
            if (UNPINNED.contains(t.getKey())) continue;
            for (Map.Entry<String, Integer> e : t.getValue().entrySet()) {
                // public.xml names the resource as written (dots), R names it with underscores.
                String name = defined.get(t.getKey() + "/" + e.getKey());
                // A name in R with no definition is left out, so aapt is never asked to pin a
                // resource that does not exist.
                if (name == null) continue;
                // The id is written as eight hex digits: 2131361810 becomes 0x7f0a0012.
                sb.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", t.getKey(), name, e.getValue()));
                // aapt takes a public id only from a values definition, not from a layout's @+id.
                if (t.getKey().equals("id")) sb.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
                n++;
            }
        }
        sb.append("</resources>\n");
        Files.createDirectories(appRes.resolve("values"));
        // The file goes into the copy that linkResources passes in (target/app-res), so the
        // committed res folder is never written to.
        Files.writeString(appRes.resolve("values/public.xml"), sb.toString());
        System.out.println("Prep: public.xml pins " + n + " resources");
    }

    /**
     * A missing source folder copies nothing. Files are overwritten and folders are created as
     * they are visited.
     */
    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        Files.walkFileTree(from, new SimpleFileVisitor<>() {
            @Override public FileVisitResult preVisitDirectory(Path d, BasicFileAttributes a) throws IOException {
                Files.createDirectories(to.resolve(from.relativize(d)));
                return FileVisitResult.CONTINUE;
            }
            @Override public FileVisitResult visitFile(Path f, BasicFileAttributes a) throws IOException {
                Files.copy(f, to.resolve(from.relativize(f)), StandardCopyOption.REPLACE_EXISTING);
                return FileVisitResult.CONTINUE;
            }
        });
    }

    /**
     * Reverse order deletes the files and folders inside a folder before the folder itself. A
     * missing path does nothing.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path f : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(f);
        }
    }

    /**
     * The key depends on each file's path, size and modification time, not on its contents. A root
     * that is a single file counts as one file, and a missing root adds nothing.
     */
    static String digest(List<Path> roots) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        for (Path root : roots) {
            if (!Files.exists(root)) continue;
            List<Path> files;
            try (Stream<Path> s = Files.walk(root)) {
                // Sorted, so the same files in the same state always give the same key.
                files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
            }
            for (Path f : files) {
                md.update(f.toString().getBytes(StandardCharsets.UTF_8));
                md.update(Long.toString(Files.size(f)).getBytes());
                md.update(Long.toString(Files.getLastModifiedTime(f).toMillis()).getBytes());
            }
        }
        return HexFormat.of().formatHex(md.digest());
    }

    /**
     * Links resources only when the input key changed or the packaged resources are missing.
     * Otherwise it returns early, and the R classes compiled by an earlier run stay in
     * target/classes.
     */
    static void linkResources(List<Path> aars) throws Exception {
        Path appResSrc = base.resolve("src/main/res");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path assets = base.resolve("src/main/assets");
        Path rTxtDir = target.resolve("r-txt");
        Path apk = target.resolve("resources.ap_");
        Path stamp = target.resolve("resources.stamp");
        // This program's own source is an input, so a change to the filtering code forces a new
        // link.
        List<Path> inputs = new ArrayList<>(List.of(appResSrc, manifest, assets, base.resolve("build/Prep.java")));
        try (Stream<Path> s = Files.walk(base.resolve("src/main/java"))) {
            s.filter(p -> p.getFileName().toString().equals("R.java")).forEach(inputs::add);
        }
        // The unpacked AAR folders are hashed, so an AAR unpacked again gets new times and a new
        // key.
        inputs.addAll(aars);
        String key = digest(inputs);
        if (Files.exists(stamp) && Files.readString(stamp).equals(key) && Files.exists(apk)) {
            System.out.println("Prep: resources up to date");
            return;
        }
        // The framework names are needed only when linking is actually done.
        Set<String> fw = frameworkNames();
        Path libRes = target.resolve("libres");
        // The library copies are rebuilt from scratch each time, so files removed from an AAR do
        // not linger.
        deleteTree(libRes);
        List<Path> libResDirs = new ArrayList<>();
        Map<String, Path> libPackages = new LinkedHashMap<>();
        List<Path> aarRes = new ArrayList<>();
        for (Path aar : aars) if (Files.isDirectory(aar.resolve("res"))) aarRes.add(aar.resolve("res"));
        Map<String, String> macros = macros(aarRes);
        for (Path aar : aars) {
            Path m = aar.resolve("AndroidManifest.xml");
            String pkg = Files.exists(m) ? manifestPackage(m) : null;
            Path res = aar.resolve("res");
            boolean hasRes = Files.isDirectory(res);
            if (hasRes) {
                try (Stream<Path> s = Files.list(res)) {
                    // A res folder with nothing in it counts as no resources.
                    hasRes = s.findAny().isPresent();
                }
            }
            Path rtxt = aar.resolve("R.txt");
            boolean hasSymbols = Files.exists(rtxt) && Files.size(rtxt) > 0;
            // A library gets an R class only when its manifest gives a package and it has
            // resources or a non-empty R.txt. If two AARs share a package, the entry keeps its
            // first position but points to the later R.txt.
            if (pkg != null && (hasRes || hasSymbols)) libPackages.put(pkg, rtxt);
            if (hasRes) {
                Path out = libRes.resolve(aar.getFileName());
                copyLibraryRes(res, out, fw, macros);
                libResDirs.add(out);
            }
        }
        Path appRes = target.resolve("app-res");
        deleteTree(appRes);
        Files.createDirectories(appRes);
        // The app's res is copied so that public.xml can be added without touching src/main/res.
        copyTree(appResSrc, appRes);
        List<Path> all = new ArrayList<>();
        all.add(appRes);
        all.addAll(libResDirs);
        // Only the app's copy is searched for definitions, so only app resources are pinned.
        writePublicXml(appRes, List.of(appRes));

        deleteTree(rTxtDir);
        Files.createDirectories(rTxtDir);
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-I", frameworkRes, "-F", apk.toString(),
                "-J", rTxtDir.toString(), "--output-text-symbols", rTxtDir.toString()));
        // The app's copy comes first in the -S order, ahead of the library copies in AAR order.
        for (Path d : all) { cmd.add("-S"); cmd.add(d.toString()); }
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The whole output is read before waiting, so aapt cannot stall on a full pipe. It is
        // printed only when aapt fails.
        String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.err.println(log);
            throw new IllegalStateException("aapt package failed");
        }
        writeRClasses(rTxtDir.resolve("R.txt"), libPackages);
        // The stamp is written last, so a failed link or compile leaves the old key in place and
        // the next run links again.
        Files.writeString(stamp, key);
    }

    // ---------------------------------------------------------------- R classes

    record Sym(String kind, String type, String name, String value) {}

    /**
     * Parses lines such as "int id foo 0x7f0a0012" or "int[] styleable Foo { 0x7f010000,
     * 0x7f010001 }". The split limit of 4 keeps an array value whole, spaces included. Shorter
     * lines are skipped, and a missing file gives an empty list.
     */
    static List<Sym> readRTxt(Path rtxt) throws IOException {
        List<Sym> out = new ArrayList<>();
        if (!Files.exists(rtxt)) return out;
        for (String line : Files.readAllLines(rtxt)) {
            String[] parts = line.split(" ", 4);
            if (parts.length < 4) continue;
            out.add(new Sym(parts[0], parts[1], parts[2], parts[3]));
        }
        return out;
    }

    static void writeRClasses(Path appRTxt, Map<String, Path> libPackages) throws Exception {
        List<Sym> app = readRTxt(appRTxt);
        Map<String, Sym> byKey = new HashMap<>();
        for (Sym s : app) byKey.put(s.type + "/" + s.name, s);
        Set<String> committed = new HashSet<>();
        // Each folder that holds an R.java gives a package name, its path relative to
        // src/main/java with / turned into dots.
        try (Stream<Path> s = Files.walk(base.resolve("src/main/java"))) {
            s.filter(p -> p.getFileName().toString().equals("R.java"))
                    .forEach(p -> committed.add(base.resolve("src/main/java").relativize(p.getParent()).toString().replace('/', '.')));
        }
        Path rSrc = target.resolve("r-src");
        deleteTree(rSrc);
        List<File> sources = new ArrayList<>();
        Map<String, List<Sym>> packages = new LinkedHashMap<>();
        // Each module package gets every symbol of the app's table, with the same values as the
        // app.
        for (String pkg : MODULE_PACKAGES) packages.put(pkg, app);
        for (Map.Entry<String, Path> e : libPackages.entrySet()) {
            // A package that has a committed R, or that was already added, gets no generated R.
            if (committed.contains(e.getKey()) || packages.containsKey(e.getKey())) continue;
            List<Sym> syms = new ArrayList<>();
            for (Sym s : readRTxt(e.getValue())) {
                // Library symbols take the app's final values. A symbol that the app's table
                // lacks, for example one filtered out of the library copy, gets 0 or an empty
                // array, so the class still compiles.
                Sym v = byKey.get(s.type + "/" + s.name);
                if (v != null) syms.add(v);
                else syms.add(new Sym(s.kind, s.type, s.name, s.kind.equals("int[]") ? "{ }" : "0"));
            }
            packages.put(e.getKey(), syms);
        }
        for (Map.Entry<String, List<Sym>> e : packages.entrySet()) {
            // TreeMap sorts the nested classes by type name.
            Map<String, List<Sym>> byType = new TreeMap<>();
            for (Sym s : e.getValue()) byType.computeIfAbsent(s.type, k -> new ArrayList<>()).add(s);
            StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, List<Sym>> t : byType.entrySet()) {
                sb.append("  public static final class ").append(t.getKey()).append(" {\n");
                Set<String> seen = new HashSet<>();
                for (Sym s : t.getValue()) {
                    // Only the first symbol of each name is written within a type.
                    if (!seen.add(s.name)) continue;
                    // The R.txt value is used as the Java literal as it stands, for example
                    // 0x7f0a0012 or { 0x7f010000, 0x7f010001 }.
                    sb.append("    public static ").append(s.kind.equals("int[]") ? "final int[] " : "final int ")
                            .append(s.name).append(" = ").append(s.value).append(";\n");
                }
                sb.append("  }\n");
            }
            sb.append("}\n");
            Path f = rSrc.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, sb.toString());
            sources.add(f.toFile());
        }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager fm = javac.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
            // Compiled straight into target/classes, next to the unpacked AAR classes, with
            // annotation processing turned off.
            List<String> opts = List.of("-d", target.resolve("classes").toString(), "-nowarn", "-proc:none", "--release", "17");
            if (!javac.getTask(null, fm, null, opts, null, fm.getJavaFileObjectsFromFiles(sources)).call()) {
                throw new IllegalStateException("compiling the generated R classes failed");
            }
        }
        System.out.println("Prep: R classes for " + packages.size() + " packages");
    }

    /** Gives the build's copies of the committed R files aapt's ids for the UNPINNED types and styleables. */
    static void rewriteCommittedR() throws IOException {
        Map<String, Sym> syms = new HashMap<>();
        for (Sym s : readRTxt(target.resolve("r-txt/R.txt"))) syms.put(s.type + "/" + s.name, s);
        Pattern cls = Pattern.compile("class\\s+(\\w+)\\s*\\{");
        // Groups: 1 is everything before the value, 2 is the field name, 3 is the value, and 4 is
        // the closing semicolon with its spacing.
        Pattern field = Pattern.compile("(public\\s+static\\s+(?:final\\s+)?int\\s+(\\w+)\\s*=\\s*)(-?\\d+|0x[0-9a-fA-F]+)(\\s*;)");
        Pattern array = Pattern.compile("(public\\s+static\\s+(?:final\\s+)?int\\[\\]\\s+(\\w+)\\s*=\\s*)\\{[^}]*\\}");
        Path sel = target.resolve("selected-src");
        List<Path> rs;
        try (Stream<Path> st = Files.walk(sel)) {
            rs = st.filter(p -> p.getFileName().toString().equals("R.java")).collect(Collectors.toList());
        }
        for (Path r : rs) {
            String text = Files.readString(r);
            StringBuilder out = new StringBuilder();
            Matcher c = cls.matcher(text);
            List<int[]> spans = new ArrayList<>();
            List<String> types = new ArrayList<>();
            // Each span runs from one class declaration to the next one, so a span covers the
            // nested class body and any text that follows it.
            while (c.find()) { spans.add(new int[]{c.start()}); types.add(c.group(1)); }
            int pos = 0;
            for (int i = 0; i < spans.size(); i++) {
                int start = spans.get(i)[0], end = i + 1 < spans.size() ? spans.get(i + 1)[0] : text.length();
                out.append(text, pos, start);
                String body = text.substring(start, end), type = types.get(i);
                if (UNPINNED.contains(type)) {
                    body = replaceAll(field, body, m -> {
                        Sym s = syms.get(type + "/" + m.group(2));
                        // Integer.decode reads R.txt's hex, so a value of 0x7f010003 is written as
                        // the decimal 2130771971.
                        return s == null ? m.group() : m.group(1) + Integer.decode(s.value) + m.group(4);
                    });
                } else if (type.equals("styleable")) {
                    // Array fields are replaced first; the field pattern that follows matches only
                    // plain int fields.
                    body = replaceAll(array, body, m -> {
                        Sym s = syms.get("styleable/" + m.group(2));
                        return s == null ? m.group() : m.group(1) + s.value.replaceAll("0x([0-9a-f]+)", "0x$1");
                    });
                    // Styleable int fields are indices into their arrays, and they are taken from
                    // R.txt so that they agree with the arrays just written.
                    body = replaceAll(field, body, m -> {
                        Sym s = syms.get("styleable/" + m.group(2));
                        return s == null ? m.group() : m.group(1) + s.value + m.group(4);
                    });
                }
                out.append(body);
                pos = end;
            }
            // Text after the last span, or the whole file when it has no class declaration, is
            // kept as it is.
            out.append(text.substring(pos));
            Files.writeString(r, out.toString());
        }
    }

    /**
     * Like Matcher.replaceAll with a function, but each result goes through quoteReplacement, so a
     * $ or \ in it is taken literally.
     */
    static String replaceAll(Pattern p, String text, java.util.function.Function<Matcher, String> f) {
        Matcher m = p.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(f.apply(m)));
        m.appendTail(sb);
        return sb.toString();
    }

    // ---------------------------------------------------------------- Robolectric

    static void writeTestConfig() throws IOException {
        // The file lands under test-classes, so the test class path holds it at
        // com/android/tools/test_config.properties.
        Path dir = target.resolve("test-classes/com/android/tools");
        Files.createDirectories(dir);
        Properties p = new Properties();
        // Absolute paths, since base was made absolute in main.
        p.setProperty("android_resource_apk", target.resolve("resources.ap_").toString());
        p.setProperty("android_merged_manifest", base.resolve("src/main/AndroidManifest.xml").toString());
        p.setProperty("android_merged_assets", base.resolve("src/main/assets").toString());
        p.setProperty("android_custom_package", APP_PACKAGE);
        try (Writer w = Files.newBufferedWriter(dir.resolve("test_config.properties"))) {
            p.store(w, "Generated by build/Prep.java");
        }
    }
}
