// Android libraries and resources for the Maven build. A single-file Java program (no compile step), run by
// maven-antrun-plugin in process-sources as
//   java build/AndroidResources.java <basedir> <target> <framework-res.apk> <classes dir> <test-classes dir>
// 1. unpacks each AAR that maven-dependency-plugin copied to target/aar-files/{main,test} into
//    target/aar/{main,test}/<group.artifact-version>/ and fixes what Debian's aapt (aapt1, Android 10)
//    rejects in their res/ (fixRes); test/ keeps only test-only AARs;
// 2. puts classes.jar + libs/*.jar of main AARs into target/classes, of test-only AARs into target/test-classes;
// 3. aapt links src/main/res + every main AAR's res/ against framework-res.apk: R.java of the app (all symbols),
//    R.java of each AAR package (the symbols of its own R.txt) -> target/generated-sources/r;
//    target/android/resources.ap_ (what Robolectric loads) and target/android/R.txt;
// 4. the code's other R packages, found in the staged sources (<target>/staged-src/main/java): R.java (aapt
//    --extra-packages) where the code reads R.id.x, top-level R$id, R$layout... classes where it imports them.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

public class AndroidResources {
  /**
   * The first package="..." found anywhere in the manifest text is taken; the file is matched as
   * text, not parsed as XML.
   */
  static final Pattern PACKAGE = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");
  /**
   * Captures the name after @+id/, which may contain letters, digits, underscores and dots.
   */
  static final Pattern NEW_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
  /**
   * fixAttributes matches android attributes by this namespace URI, so the prefix a file binds to
   * it does not matter.
   */
  static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

  /**
   * Arguments by position: basedir, target, framework-res.apk, classes dir, test-classes dir.
   * Framework attrs are loaded before unpacking because the res/ rewrite needs them, and main AARs
   * are unpacked before test ones so test can skip them.
   */
  public static void main(String[] a) throws Exception {
    Path base = Paths.get(a[0]).toAbsolutePath(), target = Paths.get(a[1]).toAbsolutePath();
    String frameworkRes = a[2];
    if (!Files.isRegularFile(Paths.get(frameworkRes))) fail("no " + frameworkRes + ": apt-get install aapt android-framework-res");
    Path out = target.resolve("android"), gen = target.resolve("generated-sources/r"), apk = out.resolve("resources.ap_");
    Set<String> fwAttrs = frameworkAttrs(frameworkRes, out.resolve("framework-attrs.txt"));
    List<Path> mainAars = unpackAll(target.resolve("aar-files/main"), target.resolve("aar/main"), Set.of(), fwAttrs);
    // Folder names of main AARs; an AAR copied for both main and test is then unpacked and
    // installed only under main.
    Set<String> inMain = mainAars.stream().map(d -> d.getFileName().toString()).collect(Collectors.toSet());
    List<Path> testAars = unpackAll(target.resolve("aar-files/test"), target.resolve("aar/test"), inMain, fwAttrs);
    installClasses(mainAars, Paths.get(a[3]).toAbsolutePath(), out.resolve("aar-classes-main.txt"));
    installClasses(testAars, Paths.get(a[4]).toAbsolutePath(), out.resolve("aar-classes-test.txt"));

    Path manifest = base.resolve("src/main/AndroidManifest.xml"), res = base.resolve("src/main/res");
    Path assets = base.resolve("src/main/assets");
    String appPackage = packageOf(manifest);
    // -m creates package directories under -J. --auto-add-overlay lets later -S dirs add resources
    // the first one lacks instead of failing.
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(), "-I", frameworkRes, "-S", res.toString())); // first -S wins: the app's
    // Index 0 is the app's res, already passed with the first -S above; only the rest are appended
    // later.
    List<Path> resDirs = new ArrayList<>(List.of(res));
    Map<String, List<Path>> libSymbols = new TreeMap<>(); // AAR package -> its R.txt files
    for (Path aar : mainAars) {
      if (Files.isDirectory(aar.resolve("res"))) resDirs.add(aar.resolve("res"));
      String p = packageOf(aar.resolve("AndroidManifest.xml"));
      Path rTxt = aar.resolve("R.txt");
      // AARs without a manifest package, with the app's own package, or with a missing or empty
      // R.txt get no library R.java. AARs sharing a package are merged into one list.
      if (p != null && !p.equals(appPackage) && Files.exists(rTxt) && Files.size(rTxt) > 0) {
        libSymbols.computeIfAbsent(p, k -> new ArrayList<>()).add(rTxt);
      }
    }
    // aapt1 rejects @id/x above the @+id/x that makes it (aapt2 does not): declare all @+id beforehand
    resDirs.add(writeIds(resDirs, out.resolve("ids-res")));
    for (Path r : resDirs.subList(1, resDirs.size())) cmd.addAll(List.of("-S", r.toString()));
    if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
    Map<String, Set<String>> codeRs = codeRPackages(target.resolve("staged-src/main/java"), appPackage);
    // Packages the code reads as R.type.x go to --extra-packages. Packages imported as R$type get
    // separate top-level classes instead; codeRPackages has already rejected any package that uses
    // both.
    Set<String> nested = new TreeSet<>(codeRs.keySet());
    nested.removeIf(k -> codeRs.get(k).contains("$"));
    // For example, "a.b:c.d" for two packages.
    if (!nested.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", nested)));
    // The .ap_ is written to a .tmp file and moved into place only after every R file is
    // generated, so a failed run never leaves a new .ap_ beside an old stamp.
    cmd.addAll(List.of("-J", gen.toString(), "--output-text-symbols", out.toString(), "-F", apk + ".tmp"));

    Path stamp = out.resolve("aapt-command.txt"); // up to date: same command, app res not newer than the .ap_
    // Includes the code's R usage (the map's toString), so a change in how sources name R forces a
    // rerun. AAR changes reach the command only through their directory names.
    String command = String.join("\n", cmd) + "\n" + codeRs;
    // Only app files are checked for time, and all of them must be older than the .ap_. Any change
    // to the command text also reruns aapt.
    if (Files.exists(apk) && Files.exists(stamp) && Files.readString(stamp).equals(command)
        && newest(manifest, res, assets) < Files.getLastModifiedTime(apk).toMillis()) {
      System.out.println("AndroidResources: up to date: " + apk);
      return;
    }
    // Emptied first, so R.java of packages no longer used disappear.
    deleteTree(gen);
    Files.createDirectories(gen);
    System.out.println("AndroidResources: " + String.join(" ", cmd));
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    if (p.waitFor() != 0) fail("aapt failed");
    // Must follow aapt, because it reads the R.txt that --output-text-symbols wrote into out.
    writeLibraryRs(out.resolve("R.txt"), libSymbols, gen);
    for (Map.Entry<String, Set<String>> e : codeRs.entrySet()) {
      if (e.getValue().contains("$")) writeTopLevelRs(out.resolve("R.txt"), e.getKey(), gen, target.resolve("staged-src/main/java"));
    }
    // The stamp is written after the move. A run stopped between the two leaves a stamp that does
    // not match, so the next run redoes everything.
    Files.move(Paths.get(apk + ".tmp"), apk, StandardCopyOption.REPLACE_EXISTING);
    Files.writeString(stamp, command);
    System.out.println("AndroidResources: R.java for " + appPackage + " + " + libSymbols.size() + " AAR packages, " + apk);
  }

  /** Unpacks each *.aar of from (but skip) into to/name/ once (marker: name + size); drops folders of AARs gone. */
  static List<Path> unpackAll(Path from, Path to, Set<String> skip, Set<String> fwAttrs) throws Exception {
    Files.createDirectories(to);
    List<Path> dirs = new ArrayList<>();
    for (Path aar : list(from, ".aar")) {
      // Only a trailing .aar is removed; the rest of the file name becomes the folder name.
      String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
      if (skip.contains(name)) continue;
      Path dir = to.resolve(name), marker = dir.resolve(".unpacked");
      // An AAR with the same name and byte size counts as unchanged; its content is not compared.
      String id = name + " " + Files.size(aar);
      if (!Files.exists(marker) || !Files.readString(marker).equals(id)) {
        // Clears any earlier or partial unpack before extracting.
        deleteTree(dir);
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(aar)))) {
          for (ZipEntry e; (e = in.getNextEntry()) != null; ) copyEntry(in, e, dir);
        }
        // Runs before the marker is written. If it throws, no marker exists and the next run
        // unpacks and rewrites again.
        fixRes(dir.resolve("res"), fwAttrs);
        Files.writeString(marker, id);
      }
      dirs.add(dir);
    }
    // Removes every entry of to that is not a current AAR folder, including folders of AARs now
    // removed or skipped because they are in main.
    for (Path d : list(to, "")) if (!dirs.contains(d)) deleteTree(d);
    return dirs;
  }

  /** classes.jar + libs/*.jar of the AARs into classes (first wins), after deleting what the last set put there. */
  static void installClasses(List<Path> aars, Path classes, Path record) throws IOException {
    StringBuilder id = new StringBuilder();
    // The markers of all AARs, in sorted order, form the set's identity; unpackAll must have
    // written them.
    for (Path aar : aars) id.append(Files.readString(aar.resolve(".unpacked"))).append('\n');
    Path idFile = Paths.get(record + ".id");
    if (Files.exists(record) && Files.exists(idFile) && Files.readString(idFile).equals(id.toString())) return;
    // Deletes the files recorded for the previous set; directories stay.
    if (Files.exists(record)) for (String f : Files.readAllLines(record)) Files.deleteIfExists(classes.resolve(f));
    Set<String> installed = new TreeSet<>();
    for (Path aar : aars) {
      List<Path> jars = new ArrayList<>(list(aar.resolve("libs"), ".jar"));
      if (Files.exists(aar.resolve("classes.jar"))) jars.add(0, aar.resolve("classes.jar"));
      for (Path jar : jars) {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
          for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            if (!e.isDirectory() && !e.getName().startsWith("META-INF/") && installed.add(e.getName())) copyEntry(in, e, classes);
          }
        }
      }
    }
    // Entry names are relative, so the next run can resolve them against classes to delete them.
    Files.write(record, installed);
    Files.writeString(idFile, id);
    System.out.println("AndroidResources: " + installed.size() + " AAR class files -> " + classes);
  }

  /**
   * Rewrites in an AAR's res/ what aapt1 rejects: <id name=x/> (-> <item type="id" name=x/>); an attr twice in
   * one declare-styleable; a format on a framework attr a styleable only uses; framework attrs newer than
   * Android 10 (android:lStar...): in a styleable renamed android_X (R.styleable.*_android_X stays), as a style
   * item or an XML attribute (layouts, drawables...) dropped.
   */
  static void fixRes(Path res, Set<String> fw) throws Exception {
    var dbf = DocumentBuilderFactory.newInstance();
    dbf.setNamespaceAware(true);
    for (Path f : walk(res, ".xml")) {
      Document doc;
      // A file that does not parse is left as it is.
      try { doc = dbf.newDocumentBuilder().parse(f.toFile()); } catch (org.xml.sax.SAXException e) { continue; }
      // Folders named values, values-v21 and so on get the values rewrites. Every other XML file
      // has unknown android attributes stripped from its whole element tree.
      boolean changed = f.getParent().getFileName().toString().startsWith("values")
          ? fixValues(doc, fw) : fixAttributes(doc.getDocumentElement(), fw);
      // Only changed files are serialized again, overwriting the original.
      if (changed) TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(f.toFile()));
    }
  }

  static boolean fixValues(Document doc, Set<String> fw) {
    boolean changed = false;
    // elements() copies the live NodeList, so replacing nodes during the loop does not shift it.
    for (Element id : elements(doc, "id")) {
      Element item = doc.createElement("item");
      item.setAttribute("type", "id");
      item.setAttribute("name", id.getAttribute("name"));
      id.getParentNode().replaceChild(item, id);
      changed = true;
    }
    Set<String> newer = new TreeSet<>();
    for (Element styleable : elements(doc, "declare-styleable")) {
      Set<String> seen = new HashSet<>();
      for (Element attr : children(styleable, "attr")) {
        String name = attr.getAttribute("name");
        // The first attr of a name stays; for example, a second <attr name="x"/> in the same
        // styleable is removed.
        if (!seen.add(name)) {
          styleable.removeChild(attr);
          changed = true;
        } else if (name.startsWith("android:")) {
          // Marks a change only if a format was actually present.
          changed |= attr.hasAttribute("format");
          attr.removeAttribute("format");
          // substring(8) drops the eight characters of "android:".
          if (!fw.contains(name.substring(8))) {
            attr.setAttribute("name", "android_" + name.substring(8));
            newer.add("android_" + name.substring(8));
            changed = true;
          }
        }
      }
    }
    // A TreeSet collected per file, so a renamed attr used by several styleables is declared once.
    for (String name : newer) { // defined once, at top level
      Element attr = doc.createElement("attr");
      attr.setAttribute("name", name);
      // A wide format union, so any kind of value given for the attr is accepted.
      attr.setAttribute("format", "reference|string|integer|boolean|color|float|dimension|fraction");
      doc.getDocumentElement().insertBefore(attr, doc.getDocumentElement().getFirstChild());
    }
    for (Element style : elements(doc, "style")) {
      for (Element item : children(style, "item")) {
        String name = item.getAttribute("name");
        // A style item naming an android attr that the framework lacks is dropped.
        if (name.startsWith("android:") && !fw.contains(name.substring(8))) {
          style.removeChild(item);
          changed = true;
        }
      }
    }
    return changed;
  }

  static boolean fixAttributes(Element e, Set<String> fw) {
    boolean changed = false;
    NamedNodeMap attrs = e.getAttributes();
    // Walks backwards because removing an attribute shifts the later indices of the NamedNodeMap.
    for (int i = attrs.getLength() - 1; i >= 0; i--) {
      Attr at = (Attr) attrs.item(i);
      if (ANDROID_NS.equals(at.getNamespaceURI()) && !fw.contains(at.getLocalName())) {
        e.removeAttributeNode(at);
        changed = true;
      }
    }
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
      // Recurses into every child element.
      if (n instanceof Element) changed |= fixAttributes((Element) n, fw);
    }
    return changed;
  }

  /** Public android:attr names of framework-res.apk (aapt dump resources), cached. */
  static Set<String> frameworkAttrs(String frameworkRes, Path cache) throws Exception {
    if (!Files.exists(cache)) {
      // Stderr is merged into the one stream read below, so the process cannot stall on an unread
      // pipe.
      Process p = new ProcessBuilder("aapt", "dump", "resources", frameworkRes).redirectErrorStream(true).start();
      Pattern attr = Pattern.compile("spec resource 0x0101\\p{XDigit}{4} android:attr/(\\w+): flags=0x40000000");
      Set<String> names = new TreeSet<>();
      try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
        for (String line; (line = r.readLine()) != null; ) {
          Matcher m = attr.matcher(line);
          if (m.find()) names.add(m.group(1));
        }
      }
      // A dump with no matching lines also fails, so an empty cache is never written.
      if (p.waitFor() != 0 || names.isEmpty()) fail("aapt dump resources " + frameworkRes + " failed");
      Files.createDirectories(cache.getParent());
      Files.write(cache, names);
    }
    // Once written, the cache is reused on every later run until the file is removed.
    return new HashSet<>(Files.readAllLines(cache));
  }

  /** dir/values/ids.xml declaring every @+id/name used in the XML files of resDirs; returns dir. */
  static Path writeIds(List<Path> resDirs, Path dir) throws IOException {
    Set<String> names = new TreeSet<>();
    for (Path r : resDirs) {
      for (Path f : walk(r, ".xml")) {
        // Scans the raw text of every XML file in all res dirs, AARs included.
        Matcher m = NEW_ID.matcher(Files.readString(f));
        while (m.find()) names.add(m.group(1));
      }
    }
    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    for (String n : names) xml.append("  <item type=\"id\" name=\"").append(n).append("\"/>\n");
    Path file = dir.resolve("values/ids.xml");
    Files.createDirectories(file.getParent());
    String text = xml.append("</resources>\n").toString();
    // Rewritten only when the content differs.
    if (!Files.exists(file) || !Files.readString(file).equals(text)) Files.writeString(file, text);
    return dir;
  }

  /** R.java per AAR package with the symbols of its R.txt and the values aapt gave them (app R.txt lines
   *  "int attr x 0x7f010001", "int[] styleable X { ... }"); symbols the app does not have are left out. */
  static void writeLibraryRs(Path appRTxt, Map<String, List<Path>> libs, Path gen) throws IOException {
    Map<String, String[]> app = new HashMap<>();
    for (String line : Files.readAllLines(appRTxt)) {
      // A limit of 4 keeps a styleable array whole. For example, "int[] styleable X { 0x1, 0x2 }"
      // gives "int[]", "styleable", "X" and "{ 0x1, 0x2 }".
      String[] f = line.split(" ", 4);
      // Key "type name" maps to the Java type and the value aapt assigned.
      if (f.length == 4) app.put(f[1] + " " + f[2], new String[] {f[0], f[3]});
    }
    for (Map.Entry<String, List<Path>> lib : libs.entrySet()) {
      Map<String, Map<String, String[]>> byType = new TreeMap<>();
      for (Path rTxt : lib.getValue()) {
        for (String line : Files.readAllLines(rTxt)) {
          String[] f = line.split(" ", 4);
          // Values always come from the app's R.txt; a library's R.txt only chooses which symbols
          // appear. Lines with fewer than three fields are skipped.
          String[] v = f.length < 3 ? null : app.get(f[1] + " " + f[2]);
          // TreeMaps keep the output sorted. A symbol listed in several R.txt files of one package
          // appears once.
          if (v != null) byType.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], v);
        }
      }
      StringBuilder java = new StringBuilder("/* Generated by build/AndroidResources.java */\npackage ")
          .append(lib.getKey()).append(";\n\npublic final class R {\n");
      for (Map.Entry<String, Map<String, String[]>> type : byType.entrySet()) {
        java.append("  public static final class ").append(type.getKey()).append(" {\n");
        for (Map.Entry<String, String[]> e : type.getValue().entrySet()) {
          java.append("    public static final ").append(e.getValue()[0]).append(' ').append(e.getKey())
              .append(" = ").append(e.getValue()[1]).append(";\n");
        }
        java.append("  }\n");
      }
      Path file = gen.resolve(lib.getKey().replace('.', '/')).resolve("R.java");
      Files.createDirectories(file.getParent());
      Files.writeString(file, java.append("}\n"));
    }
  }

  /**
   * Group 1 is the package and group 2 the optional suffix. "import a.b.R$id;" counts as "$",
   * while "import a.b.R;" and "import a.b.R.id" count as ".". The semicolon is optional, so Kotlin
   * imports match too.
   */
  static final Pattern R_IMPORT = Pattern.compile("(?m)^import\\s+([\\w.]+)\\.R(\\$\\w+|\\.\\w+)?\\s*;?\\s*$");
  static final Pattern PACKAGE_LINE = Pattern.compile("(?m)^package\\s+([\\w.]+)");
  /**
   * The lookbehind rejects an R preceded by a word character, dot or $, so foo.R.id or MyR.id do
   * not count.
   */
  static final Pattern BARE_R = Pattern.compile("(?<![\\w.$])R\\.(id|layout|string|drawable|color|dimen|style|anim|attr|bool|integer|array|styleable|mipmap|raw|xml|font|plurals|menu)\\.");

  /** Package -> "." (code reads R.type.x) and/or "$" (code imports top-level R$type) for each R package the
   *  code names but the app's own (same-package use without an import counts as ".", unless "$" is imported). */
  static Map<String, Set<String>> codeRPackages(Path src, String appPackage) throws IOException {
    Map<String, Set<String>> rs = new TreeMap<>();
    List<Path> files = new ArrayList<>(walk(src, ".java"));
    files.addAll(walk(src, ".kt"));
    for (Path f : files) {
      String text = Files.readString(f);
      Matcher pm = PACKAGE_LINE.matcher(text);
      // A file without a package line gets "", and its bare R use is then ignored.
      String own = pm.find() ? pm.group(1) : "";
      boolean imported = false;
      for (Matcher m = R_IMPORT.matcher(text); m.find(); ) {
        String style = m.group(2) != null && m.group(2).startsWith("$") ? "$" : ".";
        rs.computeIfAbsent(m.group(1), k -> new TreeSet<>()).add(style);
        imported = true;
      }
      // Bare R.type. use counts only in files with no R import at all.
      if (!imported && BARE_R.matcher(text).find() && !own.isEmpty()) rs.computeIfAbsent(own, k -> new TreeSet<>()).add(".");
    }
    // The app's own R is generated by aapt regardless.
    rs.remove(appPackage);
    for (Map.Entry<String, Set<String>> e : rs.entrySet()) {
      // For example, one file doing import x.R and another import x.R$id gives {".", "$"} for x,
      // and the build stops.
      if (e.getValue().size() > 1) fail("package " + e.getKey() + " reads both R.type and top-level R$type: mend one side");
    }
    return rs;
  }

  /** Top-level classes R$type (one file each) in pkg with every symbol of the app's R.txt. */
  static void writeTopLevelRs(Path appRTxt, String pkg, Path gen, Path src) throws IOException {
    Map<String, StringBuilder> byType = new TreeMap<>();
    for (String line : Files.readAllLines(appRTxt)) {
      String[] f = line.split(" ", 4);
      // Lines with fewer than four fields are skipped.
      if (f.length < 4) continue;
      // One class body per type, holding every app symbol with no filtering.
      byType.computeIfAbsent(f[1], k -> new StringBuilder()).append("  public static final ").append(f[0]).append(' ')
          .append(f[2]).append(" = ").append(f[3]).append(";\n");
    }
    Path dir = gen.resolve(pkg.replace('.', '/'));
    Files.createDirectories(dir);
    for (Map.Entry<String, StringBuilder> e : byType.entrySet()) {
      String cls = "R$" + e.getKey();
      // An R$type.java already present in the staged sources is not generated, so the class is not
      // defined twice.
      if (Files.exists(src.resolve(pkg.replace('.', '/')).resolve(cls + ".java"))) continue; // hand-kept
      Files.writeString(dir.resolve(cls + ".java"), "/* Generated by build/AndroidResources.java */\npackage " + pkg
          + ";\n\npublic final class " + cls + " {\n" + e.getValue() + "}\n");
    }
  }

  static List<Element> elements(Document doc, String tag) {
    // getElementsByTagName searches the whole document and returns a live list, so it is copied.
    NodeList nodes = doc.getElementsByTagName(tag);
    List<Element> result = new ArrayList<>();
    for (int i = 0; i < nodes.getLength(); i++) result.add((Element) nodes.item(i));
    return result;
  }

  static List<Element> children(Element parent, String tag) {
    List<Element> result = new ArrayList<>();
    // Only direct children are considered, not deeper descendants.
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && ((Element) n).getTagName().equals(tag)) result.add((Element) n);
    }
    return result;
  }

  static String packageOf(Path manifest) throws IOException {
    // A missing manifest yields null.
    Matcher m = PACKAGE.matcher(Files.exists(manifest) ? Files.readString(manifest) : "");
    return m.find() ? m.group(1) : null;
  }

  static void copyEntry(ZipInputStream in, ZipEntry e, Path dir) throws IOException {
    // Normalized before the check, so an entry whose path leaves dir is refused with an
    // IOException.
    Path f = dir.resolve(e.getName()).normalize();
    if (!f.startsWith(dir)) throw new IOException("bad zip entry " + e.getName());
    if (e.isDirectory()) {
      Files.createDirectories(f);
    } else {
      Files.createDirectories(f.getParent());
      Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  static List<Path> list(Path dir, String suffix) throws IOException {
    if (!Files.isDirectory(dir)) return List.of();
    try (Stream<Path> s = Files.list(dir)) {
      // Sorted, so first-wins copying and the marker identity string are stable from run to run.
      return s.filter(f -> f.toString().endsWith(suffix)).sorted().collect(Collectors.toList());
    }
  }

  static List<Path> walk(Path dir, String suffix) throws IOException {
    if (!Files.isDirectory(dir)) return List.of();
    try (Stream<Path> s = Files.walk(dir)) {
      return s.filter(f -> f.toString().endsWith(suffix) && Files.isRegularFile(f)).collect(Collectors.toList());
    }
  }

  static long newest(Path... roots) throws IOException {
    long max = 0;
    for (Path r : roots) {
      if (!Files.exists(r)) continue;
      try (Stream<Path> s = Files.walk(r)) {
        // Counts every file and directory under each root.
        for (Path f : s.collect(Collectors.toList())) max = Math.max(max, Files.getLastModifiedTime(f).toMillis());
      }
    }
    return max;
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      // Deepest paths come first, so children are deleted before their parents.
      for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
    }
  }

  static void fail(String message) {
    System.err.println("AndroidResources: " + message);
    // Ends the JVM with status 1, so code after a fail call does not run.
    System.exit(1);
  }
}
