/*
 * A short tour of the metamodel library over the sample models Base.xmi and Drawing.xmi, run
 * from the project folder after the build:
 *
 *   java -cp target/bm-meta-1.0.jar:example example/MetamodelTour.java
 */
import java.io.ByteArrayOutputStream;
import java.net.URL;

import javax.swing.ImageIcon;

import oracle.bm.meta.DefaultIconFetcher;
import oracle.bm.meta.IconFetcherRegistry;
import oracle.bm.meta.Internationaliser;
import oracle.bm.meta.MetaElement;
import oracle.bm.meta.MetaID;
import oracle.bm.meta.MetaModel;
import oracle.bm.meta.MetaModelHandle;
import oracle.bm.meta.MetaModelManager;
import oracle.bm.meta.MetaProperty;
import oracle.bm.meta.MetaReference;
import oracle.bm.mof.xmi.XMI21Writer;
import oracle.bm.mof.xmi.XMIMetaModel;
import oracle.bm.mof.xmi.XMIProperty;
import oracle.bm.mof.xmi.XMIType;
import oracle.bm.mof.xmi.XMLWriter;

/**
 * Everything happens in main, in order: it registers the two sample models with their name bundles
 * and one icon fetcher, then prints localised names, property checks, reference targets, icons and
 * an XMI 2.1 rendering of Circle.
 */
public class MetamodelTour {
  /**
   * An instance of the caller's own model, typed by an element of the metamodel.
   */
  private static final class Instance implements MetaID {
    /**
     * The type that getMetaType reports, and the name that toString prints.
     */
    private final MetaElement m_type;

    Instance(MetaElement type) {
      m_type = type;
    }

    public MetaElement getMetaType() {
      return m_type;
    }

    /**
     * For an Instance typed by Circle this gives "a Circle", which is how check prints the values
     * passed to Container.content.
     */
    public String toString() {
      return "a " + m_type.getName();
    }
  }

  public static void main(String[] args) throws Exception {
    // Everything is registered before the first lookup, which loads all the models at once.
    ClassLoader loader = MetamodelTour.class.getClassLoader();
    MetaModelManager manager = MetaModelManager.getInstance();
    // The second argument of addURI is the name by which manager.getModel finds the model, as the
    // Drawing lookup further down relies on.
    MetaModelHandle base = manager.registerModel(loader.getResource("Base.xmi")).addURI("urn:sample:base", "Base");
    MetaModelHandle drawing = manager.registerModel(loader.getResource("Drawing.xmi")).addURI("urn:sample:drawing", "Drawing");
    // Both models read the same bundle base name through the same class loader.
    Internationaliser.getInstance().registerResources(base, "SampleNames", loader);
    Internationaliser.getInstance().registerResources(drawing, "SampleNames", loader);
    // Only the base model gets a fetcher of its own, so the elements of Drawing are left to the
    // registry's fallback.
    IconFetcherRegistry.getInstance().registerFetcher(base, new DefaultIconFetcher("", loader));
    // A loaded model is reached either through its handle or by its name from the manager; the
    // tour uses both routes.
    MetaModel baseModel = base.getModel();
    MetaModel drawingModel = manager.getModel("Drawing");

    System.out.println("== Names from SampleNames.properties");
    MetaElement shape = baseModel.getElement("Shape");
    System.out.println("Shape: name '" + shape.getNlsName() + "', plural '" + shape.getNlsPluralName()
                       + "', icon '" + shape.getNlsIconName() + "'");
    System.out.println("Prompt of Named.label: '" + baseModel.getElement("Named").getProperty("label").getNlsPrompt() + "'");
    // Literals are taken by position, and the literal at position 0 is the one labelled Red.
    System.out.println("Literal Red of Colour: '" + baseModel.getDomain("Colour").getNlsValue(0) + "'");

    System.out.println("== Values of each kind of property");
    MetaElement circle = drawingModel.getElement("Circle");
    MetaElement canvas = drawingModel.getElement("Canvas");
    MetaElement container = baseModel.getElement("Container");
    // Each call pairs a value meant to pass with one meant to fail, one pair for each property
    // kind: text, number, domain literal, a data property given a String and an Integer, and a
    // reference given instances.
    check(baseModel.getElement("Named").getProperty("label"), "A label", "A label of more than twenty characters");
    check(baseModel.getElement("Named").getProperty("size"), 42, 420);
    check(shape.getProperty("colour"), "Red", "Purple");
    check(shape.getProperty("data"), "some text", 7);
    // The Instance wrapper gives the reference an element type to judge; a Circle is meant to be
    // accepted and a Canvas rejected.
    check(container.getProperty("content"), new Instance(circle), new Instance(canvas));

    System.out.println("== Types that Container.content may link");
    MetaReference content = (MetaReference)container.getProperty("content");
    // isValid and getValidTypes both take the element that the link starts from, so the same
    // reference is asked from Container itself and from Canvas.
    for (MetaElement from : new MetaElement[] { container, canvas }) {
      System.out.println("From a " + from.getName() + ": a Square " + (content.isValid(from, drawingModel.getElement("Square")) ? "may" : "may not")
                         + " be linked; valid types " + content.getValidTypes(from).members());
    }

    System.out.println("== Icons");
    // fetchIcon returns a plain Icon, so the cast to ImageIcon is needed to reach getDescription,
    // which shows which image was picked.
    System.out.println("Shape: " + ((ImageIcon)IconFetcherRegistry.getInstance().fetchIcon(shape)).getDescription());
    System.out.println("Container: " + ((ImageIcon)IconFetcherRegistry.getInstance().fetchIcon(container)).getDescription());

    System.out.println("== Circle as XMI 2.1");
    System.out.println(toXMI21(circle));
  }

  /**
   * Print whether each value is valid for the property.
   */
  private static void check(MetaProperty property, Object good, Object bad) {
    // The simple class name shows which kind of MetaProperty the model built for each property.
    String kind = property.getClass().getSimpleName();
    System.out.println(property + " (" + kind + "): " + good + " -> " + property.isValid(good) + ", " + bad + " -> " + property.isValid(bad));
  }

  /**
   * Write an element as XMI 2.1: its name, its own properties as composites, and its
   * supertypes as references.
   */
  private static String toXMI21(MetaElement element) throws Exception {
    // A small metamodel under the prefix bm, built only to describe elements: an Element has a
    // data name, a composite list of properties and links to its supertypes.
    XMIMetaModel bm = new XMIMetaModel("BM", "2.1", "bm", "urn:example:bm");
    XMIType elementType = new XMIType(bm, "Element");
    // A null default type makes name a data value, written as text.
    XMIProperty name = new XMIProperty("name", elementType, null, false, false);
    // property is a composite association end, so the instances written under it are nested inside
    // the Element.
    XMIProperty property = new XMIProperty("property", elementType, new XMIType(bm, "Property"), true, true);
    // supertype is a non-composite association end, so its values are written as links rather than
    // nested instances.
    XMIProperty supertype = new XMIProperty("supertype", elementType, elementType, false, true);

    // The XMLWriter writes into this in-memory buffer, which becomes the returned string.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    XMLWriter xml = new XMLWriter();
    xml.setOutputStream(out);
    xml.setBeautify(true);
    XMI21Writer writer = new XMI21Writer();
    writer.setXMLWriter(xml);
    writer.addMetamodel(bm);
    // The calls nest the way the XMI elements nest: startXMI first, each startInstance closed by
    // endInstance, startComposite closed by endComposite, and endXMI last.
    writer.startXMI();
    writer.startInstance(elementType, element.getId());
    writer.outputProperty(name, element.getName());
    writer.startComposite(property);
    for (int i = 0; i < element.getPropertyCount(); i++) {
      MetaProperty own = element.getPropertyAt(i);
      // The property list of an element may also hold properties defined by its supertypes;
      // comparing the defining element keeps only the element's own.
      if (own.getDefiningElement() == element) {
        // substring(4) drops the first four characters of the class name, so a class named
        // MetaNumber would give the XMI type Number.
        writer.startInstance(new XMIType(bm, own.getClass().getSimpleName().substring(4)), own.getId());
        writer.outputProperty(name, own.getName());
        writer.endInstance();
      }
    }
    writer.endComposite();
    for (MetaElement each : element.getSupertypes()) {
      // Circle's supertype Shape lives in the base model, so its link is written as Base# followed
      // by Shape's id.
      writer.outputProperty(supertype, each.getModel().getName() + "#" + each.getId());
    }
    writer.endInstance();
    writer.endXMI();
    return out.toString("UTF-8");
  }
}
