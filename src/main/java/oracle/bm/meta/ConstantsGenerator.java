/*
 * Generates Java interface source files of constants from metamodels loaded through
 * MetaModelManager: for each model to generate it writes one interface for the model, one per
 * element and one per domain under the given source directory. The main method parses switch pairs
 * and registers the dependency and generation model files. It then maps each loaded model to its
 * package in a shared static map, which element generators read to build cross-model imports. Each
 * generator subclass supplies its imports, an optional extends clause and a body. The base class
 * builds the output path and writes the header, package, imports and interface wrapper in a fixed
 * order.
 */
package oracle.bm.meta;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;

public class ConstantsGenerator
{
   /**
    * Base for one output file: the constructor fixes the interface name from a prefix and a name,
    * and generate() calls the hooks getImportsList, getExtends and generateClassBody.
    */
   public static abstract class Generator
   {
      private String      m_src;

      private String      m_packageName;

      private String      m_className;

      /**
       * Set only by generate(), so the print helpers below work only while generate() is running.
       */
      private PrintWriter m_outFile;

      /**
       * Scratch buffer shared by path building and both name converters; each use clears it first,
       * so its content holds only until the next such call.
       */
      private StringBuffer m_workspace;

      private void init()
      {
         m_workspace = new StringBuffer();
      }

      public Generator(String src, String packageName, String prefix, String name)
      {
         // init must run before convertNameToClassName below, which writes into m_workspace.
         init();
         m_src = src;
         m_packageName = packageName;
         m_className = convertNameToClassName(prefix, name);
      }

      /**
       * Builds the path src/package/dirs/ClassName.java, creates the parent directories and writes
       * the whole file; on an I/O failure it prints a message and exits the VM with 1.
       */
      public void generate()
      {
         try
         {
            m_workspace.setLength(0);
            m_workspace.append(m_src);
            // With src "out", package "a.b" and class "MMX" on a system using '/', the path
            // becomes "out/a/b/MMX.java".
            String separator = System.getProperty("file.separator");
            if (!m_src.endsWith(separator))
            {
               m_workspace.append(separator);
            }

            for (int i = 0; i < m_packageName.length(); i++)
            {
               char ch = m_packageName.charAt(i);
               if (ch == '.')
               {
                  m_workspace.append(separator);
               }
               else
               {
                  m_workspace.append(ch);
               }
            }
            m_workspace.append(separator);
            m_workspace.append(m_className);
            m_workspace.append(".java");
            System.out.println(m_workspace.toString());
            File f = new File(m_workspace.toString());
            // FileWriter does not create missing directories, so the package directories are made
            // first.
            f.getParentFile().mkdirs();
            m_outFile = new PrintWriter(new BufferedWriter(new FileWriter(f)));
            // Sections are written in file order: comment header and package, imports, interface
            // line, body, then the closing brace.
            generateHeader();
            generateImports(getImportsList());
            generateClassHeader();
            generateClassBody();
            println("}");
            // Closing flushes the BufferedWriter; without it buffered output would not reach the
            // file.
            m_outFile.close();
         }
         catch (IOException ioe)
         {
            System.err.println("Couldn't open for output to " + m_className + ".java");
            System.exit(1);
         }
      }

      private final void generateHeader()
      {
         println("/**");
         print(" * ");
         print(m_className);
         println(".java");
         println(" *");
         println(" * Copyright 2003 by Example Corporation,");
         println(" * 100 Example Way, Sampletown, 00000.");
         println(" * All rights reserved.");
         println(" *");
         println(" * This software is the confidential and proprietary information");
         println(" * of Example Corporation.");
         println(" */");
         println();
         print("package ");
         print(m_packageName);
         println(";");
      }

      private final void generateImports(TreeSet imports)
      {
         println();
         // TreeSet iterates Strings in natural order, so imports come out sorted and with no
         // duplicates.
         Iterator it = imports.iterator();
         while (it.hasNext())
         {
            print("import ");
            print((String)it.next());
            println(";");
         }
      }

      protected abstract TreeSet getImportsList();

      protected final void generateClassHeader()
      {
         println();
         print("public interface ");
         print(m_className);
         String extendsStr = getExtends();
         // A null result means no extends clause; among the shown subclasses only ElementGenerator
         // overrides getExtends.
         if (extendsStr != null)
         {
            print(" extends ");
            print(extendsStr);
         }
         println();
         println("{");
      }

      protected final String getClassName()
      {
         return m_className;
      }

      protected String getExtends()
      {
         return null;
      }

      protected abstract void generateClassBody();

      protected final void printHeading(String heading)
      {
         // Each banner line is "   /" followed by this run of slashes twice, around the heading
         // line.
         String s = "//////////////////////////////////////";
         print("   /");
         print(s);
         println(s);
         print("   // ");
         println(heading);
         print("   /");
         print(s);
         println(s);
         println();
      }

      protected final void print(String str)
      {
         m_outFile.print(str);
      }

      protected final void print(int i)
      {
         m_outFile.print(i);
      }

      protected final void println(String str)
      {
         m_outFile.println(str);
      }

      protected final void println()
      {
         m_outFile.println();
      }

      /**
       * Keeps the prefix and every identifier-part character of the name without changing case;
       * prefix "MM" and "My Model" give "MMMyModel", and an empty name gives just the prefix.
       */
      protected final String convertNameToClassName(String prefix, String name)
      {
         // Clearing the shared buffer here is why generate() turns the path into a String before
         // the body writers call this method.
         m_workspace.setLength(0);
         m_workspace.append(prefix);
         for (int i = 0; i < name.length(); i++)
         {
            char ch = name.charAt(i);
            if (Character.isJavaIdentifierPart(ch))
            {
               m_workspace.append(ch);
            }
         }
         return m_workspace.toString();
      }

      /**
       * Turns a display name into an upper-case constant name; "fooBar baz" becomes "FOO_BAR_BAZ",
       * "a-b" becomes "A__B", and a name with no character that can start an identifier is taken
       * behind a '$', so "12" becomes "$12".
       */
      protected final String convertNameToAttributeName(String name)
      {
         boolean first = true;
         boolean lastWasLowerCase = false;
         int space = 0;

         m_workspace.setLength(0);
         for (int i = 0; i < name.length(); i++)
         {
            char ch = name.charAt(i);
            // The first kept character must be able to start an identifier, later ones only need
            // to be identifier parts, so leading digits or spaces are dropped.
            if (first && Character.isJavaIdentifierStart(ch) || !first && Character.isJavaIdentifierPart(ch))
            {
               // This is an identifier character.
               // Insert a separator when moving from a lower-case to an upper-case character.
               if (lastWasLowerCase && Character.isUpperCase(ch))
               {
                  // Only a lower-to-upper change adds a separator, so runs of capitals stay
                  // together: "fooBAR" gives "FOO_BAR" and "ABC def" gives "ABC_DEF".
                  space++;
               }

               // Pending separators are written only before the next kept character, so trailing
               // spaces or symbols add nothing: "ab " gives "AB".
               while (space > 0)
               {
                  m_workspace.append('_');
                  space--;
               }
               m_workspace.append(Character.toUpperCase(ch));
               first = false;
               lastWasLowerCase = Character.isLowerCase(ch);
               if (lastWasLowerCase)
               {
                  space = 0;
               }
            }
            else
            {
               // Before the first kept character nothing is counted, so leading separators vanish.
               if (!first)
               {
                  if (ch == ' ')
                  {
                     space++;
                  }
                  else
                  {
                     // Pending separators add up: "a -b" gives one for the space and two for '-',
                     // producing "A___B".
                     space+=2;
                  }
               }
               lastWasLowerCase = false;
            }
         }

         if (first)
         {
            // An empty name also lands here and yields "$"; one recursion is enough because '$'
            // can start an identifier.
            return convertNameToAttributeName("$" + name);
         }
         return m_workspace.toString();
      }
   }

   public static class ModelGenerator extends Generator
   {
      private MetaModel m_model;

      public ModelGenerator(String src, String packageName, MetaModel model)
      {
         // The model interface name is "MM" plus the model name's identifier characters, e.g.
         // "Core" gives "MMCore".
         super(src, packageName, OSM_INTERFACE_MODEL_PREFIX, model.getName());
         m_model = model;
      }

      protected TreeSet getImportsList()
      {
         // The shared static set is returned directly; generateImports only iterates it.
         return MM_IMPORTS;
      }

      protected void generateClassBody()
      {
         printHeading("MODEL");
         // The generated MM$ constant looks the model up by name at run time, so that name must be
         // registered with MetaModelManager when the interface loads.
         println("   public static final MetaModel MM$ =");
         print("      MetaModelManager.getInstance().getModel(\"");
         print(m_model.getName());
         println("\");");
      }
   }

   public static class ElementGenerator extends Generator
   {
      private MetaElement m_element;

      public ElementGenerator(String src, String packageName, MetaElement element)
      {
         super(src, packageName, OSM_INTERFACE_MODEL_PREFIX, element.getName());
         m_element = element;
      }

      protected TreeSet getImportsList()
      {
         // Cloned so per-element additions do not leak into the shared ME_IMPORTS set used for
         // every element.
         TreeSet imports = (TreeSet)ME_IMPORTS.clone();
         MetaElementList supertypes = m_element.getSupertypes();
         for (int i = supertypes.size() - 1; i >= 0; i--)
         {
            MetaElement me = supertypes.get(i);
            // Supertypes from the same model are generated into the same package and need no
            // import.
            if (me.getModel() != m_element.getModel())
            {
               // The package comes from m_modelsToPackages, which main fills for every dependency
               // and generated model before any generation starts.
               imports.add(m_modelsToPackages.get(me.getModel()) + "." 
                           + convertNameToClassName(OSM_INTERFACE_MODEL_PREFIX, me.getName()));
            }
         }
         // Scanning from the end stops at the first property defined by another element, so only
         // the trailing run of own properties adds imports.
         for (int i = m_element.getPropertyCount() - 1; i >= 0; i--)
         {
            MetaProperty prop = m_element.getPropertyAt(i);
            if (prop.getDefiningElement() != m_element)
            {
               break;
            }
            // The property's runtime class is imported because its simple name is used as the
            // constant's declared type in the body.
            imports.add(prop.getClass().getName());
            if (prop instanceof MetaLOV)
            {
               MetaDomain domain = ((MetaLOV)prop).getDomain();
               // LOV properties also need the domain interface, named with the "MMD_" prefix, for
               // the null domain constants in the body.
               imports.add(m_modelsToPackages.get(domain.getModel()) + "." 
                           + convertNameToClassName(OSM_INTERFACE_DOMAIN_PREFIX, domain.getName()));         
            }
         }
         return imports;
      }

      protected String getExtends()
      {
         MetaElementList supertypes = m_element.getSupertypes();
         if (supertypes.size() == 0)
         {
            return null;
         }
         StringBuffer sb = new StringBuffer();
         // Supertypes are listed last to first: supertypes [A, B] give "MMB, MMA".
         for (int i = supertypes.size() - 1; i >= 0; i--)
         {
            sb.append(convertNameToClassName(OSM_INTERFACE_MODEL_PREFIX, 
                                             supertypes.get(i).getName()));
            if (i > 0)
            {
               sb.append(", ");
            }
         }
         return sb.toString();
      }

      protected void generateClassBody()
      {
         printHeading("ELEMENT");
         println("   public static final MetaElement ME$ = ");
         print("      ");
         // The model interface name is derived as ModelGenerator derives its class name, so ME$ is
         // read through that interface's MM$ constant.
         print(convertNameToClassName(OSM_INTERFACE_MODEL_PREFIX, m_element.getModel().getName()));
         print(".MM$.getElement(\"");
         print(m_element.getName());
         println("\");");
         println();
         printHeading("PROPERTIES");
         // Inherited properties are skipped but i counts every property, so the emitted index is
         // the position in the element's full list; an own property "Max Size" at position 2 of
         // class a.b.T yields "T MAX_SIZE = (T) ME$.getPropertyAt(2);".
         for (int i = 0; i < m_element.getPropertyCount(); i++)
         {
            MetaProperty mp = m_element.getPropertyAt(i);
            if (mp.getDefiningElement() != m_element)
            {
               continue;
            }
            String typeName = mp.getClass().getName();
            // With no '.' lastIndexOf returns -1, so the whole name is kept.
            String baseTypeName = typeName.substring(typeName.lastIndexOf('.') + 1);
            print("   public static final ");
            print(baseTypeName);
            print(" ");
            print(convertNameToAttributeName(mp.getName()));
            println(" =");
            print("      (");
            print(baseTypeName);
            print(") ME$.getPropertyAt(");
            print(i);
            println(");");
            println();
         }
         printHeading("DOMAINS - these are to allow access to statics and so are null");
         for (int i = 0; i < m_element.getPropertyCount(); i++)
         {
            MetaProperty mp = m_element.getPropertyAt(i);
            if (mp.getDefiningElement() != m_element)
            {
               continue;
            }
            // Only own LOV properties get a domain constant, named after the property with a
            // "_val" suffix and typed as the generated domain interface.
            if ((mp instanceof MetaLOV))
            {
               MetaDomain mmd = ((MetaLOV)mp).getDomain();
               String domainName = convertNameToClassName(OSM_INTERFACE_DOMAIN_PREFIX, mmd.getName());
               print("   public static final ");
               print(domainName);
               print(" ");
               print(convertNameToAttributeName(mp.getName()));
               println("_val = null;");
               println();
            }
         }
         printHeading("LEGACY");
         println("   /**");
         println("    * deprecated use ME$.getName() instead");
         println("    **/");
         // TYPE$ is emitted from ME$ at class initialisation, so it matches the element name.
         println("   public static final String TYPE$ = ME$.getName();");
      }
   }

   public static class DomainGenerator extends Generator
   {
      private MetaDomain m_domain;

      public DomainGenerator(String src, String packageName, MetaDomain domain)
      {
         // Domain interfaces use the "MMD_" prefix, e.g. domain "Colors" gives "MMD_Colors".
         super(src, packageName, OSM_INTERFACE_DOMAIN_PREFIX, domain.getName());
         m_domain = domain;
      }

      protected TreeSet getImportsList()
      {
         return MD_IMPORTS;
      }

      protected void generateClassBody()
      {
         printHeading("DOMAIN");
         println("   public static final MetaDomain MD$ =");
         print("      ");
         // Resolves MD$ through the same model interface naming used by ModelGenerator.
         print(convertNameToClassName(OSM_INTERFACE_MODEL_PREFIX, m_domain.getModel().getName()));
         print(".MM$.getDomain(\"");
         print(m_domain.getName());
         println("\");");
         println();
         printHeading("LITERALS");
         // Values "red" and "Dark Blue" give RED = MD$.getStrValue(0) and DARK_BLUE =
         // MD$.getStrValue(1); each constant reads its value by index at run time.
         for (int i = 0; i < m_domain.size(); i++)
         {
            print("   public static final String ");
            print(convertNameToAttributeName(m_domain.getStrValue(i)));
            print(" = MD$.getStrValue(");
            print(i);
            println(");");
         }
      }
   }

   /**
    * Fixed import sets, filled by the static block below before any generator runs.
    */
   private static final TreeSet MM_IMPORTS = new TreeSet();
   private static final TreeSet MD_IMPORTS = new TreeSet();
   private static final TreeSet ME_IMPORTS = new TreeSet();

   private static final String  OSM_INTERFACE_MODEL_PREFIX  = "MM";
   /**
    * Evaluates to "MMD_".
    */
   private static final String  OSM_INTERFACE_DOMAIN_PREFIX = OSM_INTERFACE_MODEL_PREFIX + "D_";

   /**
    * Maps each loaded MetaModel to the package its interfaces live in; written in main and read by
    * ElementGenerator.getImportsList.
    */
   private final static HashMap m_modelsToPackages = new HashMap();

   static
   {
      MM_IMPORTS.add("oracle.bm.meta.MetaModel");
      MM_IMPORTS.add("oracle.bm.meta.MetaModelManager");
      MD_IMPORTS.add("oracle.bm.meta.MetaDomain");
      ME_IMPORTS.add("oracle.bm.meta.MetaElement");
   }
   
   public static void main(String[] args)
   {
      // Set before MetaModelManager.getInstance is first called in this method.
      System.getProperties().setProperty("oracle.bm.meta.MetaModelManager.verify", "true");
      String[] dependsFiles;
      String[] dependsPackages;
      String[] generateFiles;
      String[] generatePackages;
      String srcdir;
      
      // Arguments must come as switch/value pairs.
      if (args.length%2 != 0)
      {
         showSyntax("Wrong number of arguments");
      }
      // Seeding each known switch with "" lets put tell cases apart: null means an unknown switch,
      // a non-empty old value means the switch was repeated.
      HashMap argValues = new HashMap();
      argValues.put("-dep", "");
      argValues.put("-dpk", "");
      argValues.put("-gen", "");
      argValues.put("-gpk", "");
      argValues.put("-src", "");
      for (int i=0; i < args.length; i+=2)
      {
         Object ret = argValues.put(args[i], args[i+1]);
         if (ret == null)
         {
            showSyntax("Invalid switch:" + args[i]);
         }
         else if (!"".equals(ret))
         {
            showSyntax("Duplicate switch: " + args[i]);
         }
      }
      dependsFiles = parseFiles((String)argValues.get("-dep"));
      dependsPackages = parseFiles((String)argValues.get("-dpk"));
      generateFiles = parseFiles((String)argValues.get("-gen"));
      generatePackages = parseFiles((String)argValues.get("-gpk"));
      srcdir = (String)argValues.get("-src");

      // showSyntax exits the VM, so no check below runs with invalid input.
      if (generateFiles.length == 0)
      {
         showSyntax("gen switch required");
      }
      if (generatePackages.length == 0)
      {
         showSyntax("gpk switch required");
      }
      if ("".equals(srcdir))
      {
         showSyntax("src switch required");
      }
      // Files and packages are paired by position, e.g. "-gen a.xmi;b.xmi -gpk p.a;p.b" puts
      // a.xmi's interfaces into p.a.
      if (generateFiles.length != generatePackages.length)
      {
         showSyntax("Each model to be generated must have a corresponding package");
      }
      if (dependsFiles.length != dependsPackages.length)
      {
         showSyntax("Each model dependencies must have a corresponding package");
      }

      MetaModelManager.CMOFXMI[] dependsHandles = new MetaModelManager.CMOFXMI[dependsFiles.length];
      // A file that createURL cannot resolve throws IllegalArgumentException, caught here and
      // reported through showSyntax.
      for (int i = dependsFiles.length-1; i >= 0 ; i--)
      {
         try
         {
            dependsHandles[i] = MetaModelManager.getInstance().registerModel(createURL(dependsFiles[i]));
         }
         catch (Exception e)
         {
            showSyntax("Filename is not valid: " + dependsFiles[i] ); 
         }
      }
      MetaModelManager.CMOFXMI[] generateHandles = new MetaModelManager.CMOFXMI[generateFiles.length];
      for (int i = generateFiles.length-1; i >= 0 ; i--)
      {
         try
         {
            generateHandles[i] = MetaModelManager.getInstance().registerModel(createURL(generateFiles[i]));
         }
         catch (Exception e)
         {
            showSyntax("Filename is not valid: " + generateFiles[i] ); 
         }
      }
      // All models are registered before registrationFinished, and models are fetched only after
      // it.
      MetaModelManager.getInstance().registrationFinished();
      try
      {
         MetaModel model;

         for (int i = dependsHandles.length-1; i >= 0; i--)
         {
            model = dependsHandles[i].getModel("");
            // Dependency models are mapped to packages for imports but get no generated files.
            m_modelsToPackages.put(model, dependsPackages[i]);
         }
         MetaModel[] models = new MetaModel[generateHandles.length];
         for (int i = generateHandles.length-1; i >= 0 ; i--)
         {
            model = generateHandles[i].getModel("");
            models[i] = model;
            m_modelsToPackages.put(model, generatePackages[i]);
         }
         // For each generated model, the model interface is written first, then one per element,
         // then one per domain.
         for (int i = models.length - 1; i >= 0; i--)
         {
            generateModel(srcdir, generatePackages[i], models[i]);
            generateElements(srcdir, generatePackages[i], models[i]);
            generateDomains(srcdir, generatePackages[i], models[i]);
         }
      }
      catch (MalformedMetamodelError ex)
      {
         // A malformed metamodel ends the run with status 1.
         System.err.println("Constants generation failed with errors");
         System.exit(1);
      }
   }

   /**
    * Prints the message and usage, then exits with 1, so callers never continue past it.
    */
   public static void showSyntax(String errorMsg)
   {
      System.err.println(errorMsg);
      System.err.print("ConstantsGenerator ");
      System.err.print("[-dep <Model file>[;<Model file>]* ");
      System.err.println("-dpk <Package name>[;<Package name>]*]");
      System.err.print("                   ");
      System.err.print(" -gen <Model file>[;<Model file>]* ");
      System.err.println("-gpk <Package name>[;<Package name>]*");
      System.err.print("                   ");
      System.err.println(" -src <Output sourcepath>");
      System.exit(1);
   }

   /**
    * Splits on ';': "a;b" gives [a, b], "a;;b" gives [a, "", b], ";a" gives ["", a], and "" or
    * "a;" drop the trailing empty piece.
    */
   public static String[] parseFiles(String str)
   {
      ArrayList list = new ArrayList();
      int prev = 0;
      int next = str.indexOf(';');
      while (next != -1)
      {
         list.add(str.substring(prev, next));
         prev = next+1;
         next = str.indexOf(';', prev);
      }
      // A trailing empty piece is skipped because prev then equals the length.
      if (prev < str.length())
      {
         list.add(str.substring(prev));
      }
      return (String[])list.toArray(new String[list.size()]);
   }

   // Resolves a model location as a file, then as a class resource, then as a plain URL.
   private static URL createURL(String str)
   {
      URL u = URLFactory.newFileURL(str);
      if (URLFileSystem.exists(u))
      {
         return u;
      }
      
      // It still doesn't exist, try it as a resource.
      u = ConstantsGenerator.class.getResource(str);
      // Class.getResource resolves a name without a leading '/' against this class's package, so
      // "x.xmi" is looked up as oracle/bm/meta/x.xmi.
      if (URLFileSystem.exists(u))
      {
         return u;
      }
      // It still doesn't exist, try it as a straight-up URL.
      u = URLFactory.newURL(str);
      if (URLFileSystem.exists(u))
      {
         return u;
      }
      // All attempts failed?
      throw new IllegalArgumentException(str + " does not exist");
   }

   /**
    * Writes the single interface holding the MM$ constant for the model.
    */
   public static void generateModel(String src, String packageName, MetaModel model)
   {
      ModelGenerator gen = new ModelGenerator(src, packageName, model);
      gen.generate();
   }

   public static void generateElements(String src, String packageName, MetaModel model)
   {
      // Each element gets its own generator and its own output file.
      for (MetaElement element : (List<MetaElement>) model.getElements())
      {
         ElementGenerator gen = new ElementGenerator(src, packageName, element);
         gen.generate();
      }
   }

   public static void generateDomains(String src, String packageName, MetaModel model)
   {
      // Each domain gets its own generator and its own output file.
      for (MetaDomain domain : (List<MetaDomain>) model.getDomains())
      {
         DomainGenerator gen = new DomainGenerator(src, packageName, domain);
         gen.generate();
      }
   }
}
