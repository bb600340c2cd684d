package com.galvarex.alive.vm.util.heatmap;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * in this package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {
    /**
     * Create a new ObjectFactory that can be used to create new instances of the classes in this package
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link HeatmapConfigs }
     * 
     */
    public HeatmapConfigs createHeatmapConfigs() {
        // Creating the JAXBContext from the package name locates this @XmlRegistry class. Every
        // bound class needs a create method here to be known to the context.
        return new HeatmapConfigs();
    }

    /**
     * Create an instance of {@link ResourceKind }
     * 
     */
    public ResourceKind createResourceKind() {
        return new ResourceKind();
    }

    /**
     * Create an instance of {@link HeatmapConfigs.HeatmapConfig }
     * 
     */
    public HeatmapConfigs.HeatmapConfig createHeatmapConfigsHeatmapConfig() {
        return new HeatmapConfigs.HeatmapConfig();
    }

}
