/*
 * Merges library manifests into an app manifest for Robolectric. The app manifest is parsed into a
 * DOM, its application children are indexed by key(), and its permissions are collected. Each
 * library, in argument order, then adds permissions and components not already present, or merges
 * children into a matching component. clean() rewrites every imported node and finally the app's
 * own tree.
 */
import java.io.File;
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * What Android's manifest merger does for the parts Robolectric reads: the components, meta-data and permissions of
 * each AAR's manifest are added to the app's (an element with the same tag and android:name is merged into one, its
 * children added), ${applicationId} becomes the app package, tools:* attributes are dropped.
 * Usage: java ManifestMerge.java <app manifest> <out manifest> <aar manifest>...
 */
public class ManifestMerge {
  static final String ANDROID = "http://schemas.android.com/apk/res/android";
  static final String TOOLS = "http://schemas.android.com/tools";
  static final Set<String> COMPONENTS = Set.of("activity", "activity-alias", "service", "receiver", "provider", "meta-data", "uses-library");

  public static void main(String[] args) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    Document app = f.newDocumentBuilder().parse(new File(args[0]));
    Element root = app.getDocumentElement();
    String pkg = root.getAttribute("package");
    Element application = (Element) root.getElementsByTagName("application").item(0);
    Map<String, Element> named = new HashMap<>();
    for (Element e : children(application)) named.put(key(e), e);
    Set<String> perms = new HashSet<>();
    for (Element e : children(root)) if (e.getTagName().equals("uses-permission")) perms.add(e.getAttributeNS(ANDROID, "name"));
    for (int i = 2; i < args.length; i++) {
      Document lib = f.newDocumentBuilder().parse(new File(args[i]));
      for (Element e : children(lib.getDocumentElement())) {
        // Set.add returns false for a name already present, so each permission is inserted once,
        // ahead of the application element.
        if (e.getTagName().equals("uses-permission") && perms.add(e.getAttributeNS(ANDROID, "name"))) {
          root.insertBefore(clean(app.importNode(e, true), pkg), application);
        }
      }
      NodeList apps = lib.getElementsByTagName("application");
      if (apps.getLength() == 0) continue;
      for (Element e : children((Element) apps.item(0))) {
        if (!COMPONENTS.contains(e.getTagName()) || "remove".equals(e.getAttributeNS(TOOLS, "node"))) continue;
        Element have = named.get(key(e));
        if (have == null) {
          Element copy = (Element) clean(app.importNode(e, true), pkg);
          application.appendChild(copy);
          named.put(key(e), copy);
        } else if (!"remove".equals(have.getAttributeNS(TOOLS, "node"))) {
          Set<String> inner = new HashSet<>();
          for (Element c : children(have)) inner.add(key(c));
          for (Element c : children(e)) if (inner.add(key(c))) have.appendChild(clean(app.importNode(c, true), pkg));
        }
      }
    }
    // children() returns a copy, so removing inside this loop is fine. This step must come before
    // clean(root), which strips the tools:node attribute it tests.
    for (Element e : children(application)) if ("remove".equals(e.getAttributeNS(TOOLS, "node"))) application.removeChild(e);
    clean(root, pkg);
    var t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.INDENT, "yes");
    t.transform(new DOMSource(app), new StreamResult(new File(args[1])));
  }

  /**
   * An element without android:name gets empty strings here, so all such elements with the same
   * tag share one key.
   */
  static String key(Element e) { return e.getTagName() + " " + e.getAttributeNS(ANDROID, "name") + " " + e.getAttribute("android:name"); }

  static List<Element> children(Element e) {
    List<Element> out = new ArrayList<>();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) out.add((Element) n);
    return out;
  }

  static Node clean(Node n, String pkg) {
    if (n instanceof Element) {
      Element e = (Element) n;
      NamedNodeMap attrs = e.getAttributes();
      // Walks backwards because removing an attribute shifts the indices of the live NamedNodeMap.
      for (int i = attrs.getLength() - 1; i >= 0; i--) {
        Attr a = (Attr) attrs.item(i);
        // Drops tools-namespace attributes and the xmlns declaration bound to the tools URI. Every
        // other value has ${applicationId} replaced with the package.
        if (TOOLS.equals(a.getNamespaceURI()) || (a.getName().startsWith("xmlns:") && TOOLS.equals(a.getValue()))) e.removeAttributeNode(a);
        else a.setValue(a.getValue().replace("${applicationId}", pkg));
      }
      // Recurses into all descendants; non-element nodes pass through unchanged.
      for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) clean(c, pkg);
    }
    return n;
  }
}
