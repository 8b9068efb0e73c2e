// What the Android Gradle plugin does for this app, for a Maven build: unpacks the AARs' classes onto the class paths,
// packages the app's and the libraries' resources with Debian's aapt (v1, against a framework-res.apk), moves the app's
// anim type to the id that R.java gives it, writes each library's R class and the Robolectric test_config.properties,
// and checks that every id of the project's R.java files is the id in the package.
// Run by exec-maven-plugin: java build/AndroidResources.java <project dir> <framework-res.apk>
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

public class AndroidResources {
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final String AAPT_NS = "http://schemas.android.com/aapt";
    static final String APP_PACKAGE = "com.example.omega_android";
    static final int ANIM = 0x01; // the anim type id of R.java
    static final int ANIM_COMPILED = 0x15; // the free type id that res/values/public.xml compiles anim at
    static Path base, target;
    static int missing;

    public static void main(String[] args) throws Exception {
        base = Path.of(args[0]).toAbsolutePath();
        target = base.resolve("target");
        Path framework = Path.of(args[1]);
        Set<String> mainAars = names(target.resolve("aar/main"));
        List<Path> libs = new ArrayList<>();
        for (String aar : new TreeSet<>(names(target.resolve("aar/all")))) {
            Path dir = target.resolve("aar-unpacked").resolve(aar.replaceAll("\\.aar$", ""));
            unzip(target.resolve("aar/all").resolve(aar), dir);
            Path classes = target.resolve(mainAars.contains(aar) ? "classes" : "test-classes");
            List<Path> jars = new ArrayList<>(List.of(dir.resolve("classes.jar")));
            if (Files.isDirectory(dir.resolve("libs"))) jars.addAll(list(dir.resolve("libs")));
            for (Path jar : jars) if (Files.exists(jar)) unzip(jar, classes);
            if (mainAars.contains(aar)) libs.add(dir);
        }

        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", framework.toString(), "-F", target.resolve("resources.ap_").toString(),
                "-J", target.resolve("aapt").toString(), "--output-text-symbols", target.resolve("aapt").toString(),
                "-S", base.resolve("src/main/res").toString()));
        Files.createDirectories(target.resolve("aapt"));
        for (Path lib : libs) {
            if (!Files.isDirectory(lib.resolve("res"))) continue;
            Path res = target.resolve("aar-res").resolve(lib.getFileName());
            copyResources(lib.resolve("res"), res);
            command.addAll(List.of("-S", res.toString()));
        }
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        swapTypesInPackage(target.resolve("resources.ap_"));
        Map<String, String> symbols = new LinkedHashMap<>();
        for (String line : Files.readAllLines(target.resolve("aapt/R.txt"))) {
            String[] p = swapIds(line).split(" ", 4);
            symbols.put(p[1] + " " + p[2], p[3]);
        }
        Path generated = target.resolve("generated-sources/r");
        deleteTree(generated);
        Map<String, Set<String>> packages = new TreeMap<>();
        for (Path lib : libs) {
            Path rTxt = lib.resolve("R.txt");
            if (!Files.exists(rTxt) || Files.size(rTxt) == 0) continue;
            String manifest = Files.readString(lib.resolve("AndroidManifest.xml"));
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            if (!m.find()) continue;
            Set<String> names = packages.computeIfAbsent(m.group(1), k -> new TreeSet<>());
            for (String line : Files.readAllLines(rTxt)) {
                String[] p = line.split(" ", 4);
                if (p.length == 4) names.add(p[1] + " " + p[2] + (p[0].equals("int[]") ? " []" : ""));
            }
        }
        for (Map.Entry<String, Set<String>> e : packages.entrySet()) {
            Path java = base.resolve("src/main/java").resolve(e.getKey().replace('.', '/')).resolve("R.java");
            if (!Files.exists(java)) writeR(e.getKey(), e.getValue(), symbols, generated);
        }
        System.out.println(missing + " library R symbols are not in the package and read as 0");
        checkProjectR(base.resolve("src/main/java/com/example/omega_android/R.java"), symbols);
        checkProjectR(base.resolve("src/main/java/androidx/lifecycle/runtime/R.java"), symbols);

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.createDirectories(target.resolve("assets"));
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_assets=" + target.resolve("assets") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    // ---- library resources: what aapt v1 can't read in them, written in a form it can ----

    static void copyResources(Path from, Path to) throws Exception {
        deleteTree(to);
        Map<String, String> macros = new HashMap<>();
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (Path f : walk(from)) {
            if (!f.toString().endsWith(".xml")) continue;
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : walk(from)) {
            String folder = from.relativize(f).getName(0).toString();
            Matcher v = Pattern.compile("-v(\\d+)").matcher(folder);
            if (v.find() && Integer.parseInt(v.group(1)) > 29) continue;
            Path out = to.resolve(from.relativize(f).toString());
            Files.createDirectories(out.getParent());
            if (!f.toString().endsWith(".xml")) {
                Files.copy(f, out);
                continue;
            }
            String xml = Files.readString(f);
            xml = macro.matcher(xml).replaceAll("");
            for (Map.Entry<String, String> e : macros.entrySet())
                xml = xml.replace("@macro/" + e.getKey() + "<", e.getValue() + "<")
                        .replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"");
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                    .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                    .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1")
                    .replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>")
                    .replaceAll("<dimen name=\"([^\"]+)\">([-0-9.]+%p?)</dimen>",
                            "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            if (folder.startsWith("layout")) xml = xml.replace("\"@id/", "\"@+id/");
            Files.writeString(out, xml);
            if (xml.contains(AAPT_NS)) extractInlineResources(out, to);
        }
    }

    // An <aapt:attr name="android:x"> block becomes a resource file of its own, referenced as android:x="@type/name".
    static void extractInlineResources(Path file, Path res) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Document doc = dbf.newDocumentBuilder().parse(file.toFile());
        String name = file.getFileName().toString().replace(".xml", "");
        int count = 0;
        NodeList blocks;
        while ((blocks = doc.getElementsByTagNameNS(AAPT_NS, "attr")).getLength() > 0) {
            Element block = (Element) blocks.item(blocks.getLength() - 1);
            Element inner = null;
            for (Node n = block.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element) inner = (Element) n;
            String attr = block.getAttribute("name");
            String type = attr.endsWith("animation") ? "animator" : attr.endsWith("Color") ? "color"
                    : attr.endsWith("interpolator") ? "interpolator" : "drawable";
            String newName = name + "_inline_" + (count++);
            Document part = dbf.newDocumentBuilder().newDocument();
            Element root = (Element) part.importNode(inner, true);
            part.appendChild(root);
            root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:android", ANDROID_NS);
            Path out = res.resolve(type).resolve(newName + ".xml");
            Files.createDirectories(out.getParent());
            writeXml(part, out);
            Element parent = (Element) block.getParentNode();
            parent.removeChild(block);
            parent.setAttributeNS(ANDROID_NS, attr, "@" + type + "/" + newName);
        }
        writeXml(doc, file);
    }

    static void writeXml(Document doc, Path out) throws Exception {
        var t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        t.transform(new DOMSource(doc), new StreamResult(out.toFile()));
    }

    // ---- moving anim from its compiled type id to the one of R.java, and attr to the id that anim had ----

    static int swap(int id) {
        if (id >>> 24 != 0x7f) return id;
        int type = (id >> 16) & 0xff;
        int to = type == ANIM ? ANIM_COMPILED : type == ANIM_COMPILED ? ANIM : type;
        return (id & 0xff00ffff) | (to << 16);
    }

    static String swapIds(String text) {
        Matcher m = Pattern.compile("0x7f([0-9a-f]{2})([0-9a-f]{4})").matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, String.format("0x%08x", swap((int) Long.parseLong(m.group().substring(2), 16))));
        return m.appendTail(sb).toString();
    }

    static void swapTypesInPackage(Path apk) throws IOException {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(apk))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) entries.put(e.getName(), in.readAllBytes());
        }
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(apk))) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                ByteBuffer b = ByteBuffer.wrap(e.getValue()).order(ByteOrder.LITTLE_ENDIAN);
                if (e.getKey().equals("resources.arsc")) swapTable(b);
                else if (e.getKey().endsWith(".xml") && b.limit() > 8 && b.getShort(0) == 0x0003) swapXml(b);
                ZipEntry entry = new ZipEntry(e.getKey());
                if (e.getKey().equals("resources.arsc")) {
                    CRC32 crc = new CRC32();
                    crc.update(e.getValue());
                    entry.setMethod(ZipEntry.STORED);
                    entry.setSize(e.getValue().length);
                    entry.setCrc(crc.getValue());
                }
                out.putNextEntry(entry);
                out.write(e.getValue());
                out.closeEntry();
            }
        }
    }

    static void swapValue(ByteBuffer b, int at) { // a Res_value: size(2) res0(1) dataType(1) data(4)
        int type = b.get(at + 3) & 0xff;
        if (type == 1 || type == 2 || type == 7 || type == 8) b.putInt(at + 4, swap(b.getInt(at + 4)));
    }

    static void swapTable(ByteBuffer b) {
        for (int chunk = b.getShort(2) & 0xffff; chunk < b.limit(); chunk += b.getInt(chunk + 4)) {
            if (b.getShort(chunk) != 0x0200) continue; // a package
            if (b.getInt(chunk + 8) != 0x7f) continue;
            int typeStrings = chunk + b.getInt(chunk + 8 + 4 + 256);
            int offsets = typeStrings + (b.getShort(typeStrings + 2) & 0xffff);
            int first = b.getInt(offsets), other = b.getInt(offsets + 4 * (ANIM_COMPILED - 1));
            b.putInt(offsets, other);
            b.putInt(offsets + 4 * (ANIM_COMPILED - 1), first);
            int end = chunk + b.getInt(chunk + 4);
            for (int c = chunk + (b.getShort(chunk + 2) & 0xffff); c < end; c += b.getInt(c + 4)) {
                int kind = b.getShort(c) & 0xffff;
                if (kind != 0x0201 && kind != 0x0202) continue;
                int id = b.get(c + 8) & 0xff;
                b.put(c + 8, (byte) (id == ANIM ? ANIM_COMPILED : id == ANIM_COMPILED ? ANIM : id));
                if (kind == 0x0202) continue;
                int count = b.getInt(c + 12), entries = c + b.getInt(c + 16), header = c + (b.getShort(c + 2) & 0xffff);
                for (int i = 0; i < count; i++) {
                    int offset = b.getInt(header + 4 * i);
                    if (offset == -1) continue;
                    int entry = entries + offset;
                    int size = b.getShort(entry) & 0xffff;
                    if ((b.getShort(entry + 2) & 1) == 0) {
                        swapValue(b, entry + size);
                        continue;
                    }
                    b.putInt(entry + 8, swap(b.getInt(entry + 8)));
                    int maps = b.getInt(entry + 12);
                    for (int j = 0, map = entry + size; j < maps; j++, map += 12) {
                        b.putInt(map, swap(b.getInt(map)));
                        swapValue(b, map + 4);
                    }
                }
            }
        }
    }

    static void swapXml(ByteBuffer b) {
        for (int c = b.getShort(2) & 0xffff; c < b.limit(); c += b.getInt(c + 4)) {
            int kind = b.getShort(c) & 0xffff, header = b.getShort(c + 2) & 0xffff;
            if (kind == 0x0180) {
                for (int at = c + header; at < c + b.getInt(c + 4); at += 4) b.putInt(at, swap(b.getInt(at)));
            } else if (kind == 0x0102) {
                int ext = c + header;
                int start = b.getShort(ext + 8) & 0xffff, size = b.getShort(ext + 10) & 0xffff, count = b.getShort(ext + 12) & 0xffff;
                for (int i = 0; i < count; i++) swapValue(b, ext + start + i * size + 12);
            } else if (kind == 0x0104) {
                swapValue(b, c + header + 4);
            }
        }
    }

    // ---- R classes ----

    static void writeR(String pkg, Set<String> names, Map<String, String> symbols, Path out) throws IOException {
        Map<String, List<String>> byType = new TreeMap<>();
        for (String name : names) {
            String[] p = name.split(" ");
            boolean array = p.length == 3;
            String value = symbols.get(p[0] + " " + p[1]);
            if (value == null) { // a symbol of a folder that aapt v1 can't read (above v29), or of an older library
                missing++;
                value = array ? "{ }" : "0";
            }
            String decl = array
                    ? "public static final int[] " + p[1] + " = new int[] " + value + ";"
                    : "public static final int " + p[1] + " = " + value + ";";
            byType.computeIfAbsent(p[0], k -> new ArrayList<>()).add(decl);
        }
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, List<String>> e : byType.entrySet()) {
            sb.append("    public static final class ").append(e.getKey()).append(" {\n");
            for (String d : e.getValue()) sb.append("        ").append(d).append('\n');
            sb.append("    }\n");
        }
        sb.append("}\n");
        Path file = out.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, sb.toString());
    }

    static void checkProjectR(Path r, Map<String, String> symbols) throws IOException {
        String type = null;
        List<String> wrong = new ArrayList<>();
        for (String line : Files.readAllLines(r)) {
            Matcher c = Pattern.compile("class (\\w+) \\{").matcher(line);
            if (c.find()) type = c.group(1);
            Matcher f = Pattern.compile("int (\\w+) = (0x[0-9a-fA-F]+);").matcher(line);
            if (f.find() && !f.group(2).equalsIgnoreCase(symbols.getOrDefault(type + " " + f.group(1), "")))
                wrong.add(type + "." + f.group(1) + " " + f.group(2) + " is " + symbols.get(type + " " + f.group(1)));
        }
        if (!wrong.isEmpty()) throw new IllegalStateException(r + " does not match the package:\n" + String.join("\n", wrong));
    }

    // ---- files ----

    static Set<String> names(Path dir) throws IOException {
        return list(dir).stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
    }

    static List<Path> list(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) {
            return s.sorted().collect(Collectors.toList());
        }
    }

    static List<Path> walk(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = to.resolve(e.getName()).normalize();
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                    continue;
                }
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
