/*
 * Reads and writes the heatmap configuration XML file with JAXB, using one context for the
 * generated heatmap package. The context is created on first use by either method and kept in a
 * static field for later calls. Loading parses the file through a StAX reader with DTD support and
 * external entities disabled, and reports I/O and parsing failures as JAXBException so callers
 * handle a single exception type. Storing writes indented XML straight to the given path.
 */
package com.galvarex.alive.vm;

import com.galvarex.alive.vm.util.heatmap.HeatmapConfigs;
import com.galvarex.alive.vm.util.heatmap.ObjectFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import org.apache.log4j.Logger;

/**
 * Uses JAXB to unmarshall (xml -> java obj) and marshall (java obj -> xml) heatmapConfigs info object
 */
public class HeatmapConfigsHandler
{
    private static final Logger logger = Logger.getLogger(HeatmapConfigsHandler.class.getName());
    
    /**
     * Created lazily by getHeatmapJAXBContext and shared by every load and store call.
     */
    private static JAXBContext heatmapJAXBContext;
    
    /**
     * Load HeatmapConfigs Xml file into java obj.
     * 
     * @param heatmapConfigsFilePath
     * @return HeatmapConfigs java obj loaded from xml file
     * @throws JAXBException 
     */
    public static HeatmapConfigs loadHeatmapConfigs(String heatmapConfigsFilePath) throws JAXBException {
        logger.info("Loading heatmap configs from xml file: " + heatmapConfigsFilePath);
        
        // A new unmarshaller is made per call from the shared context.
        Unmarshaller unmarshaller = getHeatmapJAXBContext().createUnmarshaller();
        HeatmapConfigs heatmapConfigs;
        // parse without DTDs and external entities
        XMLInputFactory inputFactory = XMLInputFactory.newInstance();
        inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        try {
            InputStream in = new FileInputStream(new File(heatmapConfigsFilePath));
            try {
                // Unmarshalling from the configured stream reader, not from the file, is what
                // makes the disabled DTD and entity settings apply; a different root type fails
                // the cast.
                heatmapConfigs = (HeatmapConfigs)unmarshaller.unmarshal(inputFactory.createXMLStreamReader(in));
            } finally {
                // Closing in finally releases the file even when unmarshalling throws.
                in.close();
            }
        } catch (IOException | XMLStreamException e) {
            // I/O and stream-reader errors are wrapped so the method keeps its single declared
            // exception.
            throw new JAXBException(e);
        }

        logger.info("Loading heatmap configs is successful.");
        
        return heatmapConfigs;
    }
    
    /**
     * Store heatmapConfigs java obj into xml file.
     * 
     * @param heatmapConfigsFilePath
     * @param heatmapConfigs
     * @throws JAXBException 
     */
    public static void storeHeatmapConfigs(String heatmapConfigsFilePath, HeatmapConfigs heatmapConfigs) throws JAXBException {
        logger.info("Storing heatmap configs to xml file: " + heatmapConfigsFilePath);
        
        Marshaller marshaller = getHeatmapJAXBContext().createMarshaller();
        // Indented output keeps the stored file readable and editable by hand.
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        // Writes directly to the target path, replacing its contents.
        marshaller.marshal(heatmapConfigs, new File(heatmapConfigsFilePath));

        logger.info("Storing heatmap configs is successful.");
    }
    
    private static JAXBContext getHeatmapJAXBContext() throws JAXBException {
        if(heatmapJAXBContext == null) {
            // Uses the class loader of the generated ObjectFactory so the package's JAXB classes
            // are found.
            ClassLoader cl = ObjectFactory.class.getClassLoader();            
            heatmapJAXBContext = JAXBContext.newInstance("com.galvarex.alive.vm.util.heatmap", cl);
        }
        
        return heatmapJAXBContext;
    }

}
