/*
 * Parses the XML config file once and holds the DOM document that PlatformCreator reads and that
 * custom name/value settings live in. storeCustomElement changes only the document in memory;
 * nothing reaches the file until saveDocument. saveDocument first copies the current size values
 * from PlatformCreator when storeSize is "true", then writes the whole document back to the same
 * file as UTF-8. The first getInstance call with a path fixes the file for the rest of the run.
 */
package obrivia.ris.javafx.platform.settings;

import obrivia.ris.javafx.platform.PlatformCreator;
import obrivia.ris.javafx.platform.size.PlatformSize;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Singleton over the config document. It is read once when PlatformCreator creates this manager
 * and written back by saveDocument.
 */
public class PlatformSettingsManager {

    private static PlatformSettingsManager instance = null;
    private final File file;
    private final Document document;

    private PlatformSettingsManager(String optionConfigFile) {
        file = new File(optionConfigFile);
        try {
            // Parse errors and unreadable files both surface as IllegalArgumentException, carrying
            // the path and the original cause.
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            throw new IllegalArgumentException("Konfiguration nicht lesbar: " + optionConfigFile, ex);
        }
    }

    public static PlatformSettingsManager getInstance(String optionConfigFile) {
        if (instance == null) {
            instance = new PlatformSettingsManager(optionConfigFile);
        }
        return instance;
    }

    public static PlatformSettingsManager getInstance() {
        return instance;
    }

    public Document getDocument() {
        return document;
    }

    /**
     * The value of the custom element with this name, or null when there is none.
     */
    public String getCustomElement(String name) {
        Element custom = findCustomElement(name);
        // An existing element without a value attribute gives an empty string, not null.
        return custom == null ? null : custom.getAttribute("value");
    }

    public void storeCustomElement(String name, Object value) {
        Element custom = findCustomElement(name);
        if (custom == null) {
            // A missing entry is appended as a new custom child of the root, so the next lookup
            // finds it.
            custom = document.createElement("custom");
            custom.setAttribute("name", name);
            document.getDocumentElement().appendChild(custom);
        }
        // String.valueOf turns Boolean false into "false"; a null value is stored as "null".
        custom.setAttribute("value", String.valueOf(value));
    }

    private Element findCustomElement(String name) {
        // getElementsByTagName searches the whole document, not only the root's children, and the
        // first element with the name wins.
        NodeList list = document.getElementsByTagName("custom");
        for (int i = 0; i < list.getLength(); i++) {
            if (((Element) list.item(i)).getAttribute("name").equals(name)) {
                return (Element) list.item(i);
            }
        }
        return null;
    }

    /**
     * While the custom element storeSize is "true", the current width and height of every size
     * are written too, so they come back at the next start.
     */
    public void saveDocument() throws IOException, TransformerException {
        // parseBoolean gives false for null, so a config without storeSize never writes sizes.
        if (Boolean.parseBoolean(getCustomElement("storeSize"))) {
            NodeList list = document.getElementsByTagName("size");
            for (int i = 0; i < list.getLength(); i++) {
                Element element = (Element) list.item(i);
                // Needs the PlatformCreator singleton to exist, and each size element needs a size
                // of the same name in its map.
                PlatformSize size = PlatformCreator.getInstance().getSizeList().get(element.getAttribute("name"));
                // String.valueOf of a Double gives text such as 700.0, which Double.valueOf reads
                // back at the next start.
                element.setAttribute("width", String.valueOf(size.getWidth()));
                element.setAttribute("height", String.valueOf(size.getHeight()));
            }
        }
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        // Overwrites the file that was read at construction.
        transformer.transform(new DOMSource(document), new StreamResult(file));
    }
}
