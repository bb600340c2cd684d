package com.galvarex.alive.vm.util.heatmap;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ResourceKind complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResourceKind", propOrder = {
    "adapterKindKey",
    "resourceKindKey"
})
public class ResourceKind implements Serializable {

    // No name is given, so the element names are the field names, adapterKindKey and
    // resourceKindKey. The pair of keys identifies a resource kind. required only affects the
    // schema and is not checked when reading.
    @XmlElement(required = true)
    protected String adapterKindKey;
    @XmlElement(required = true)
    protected String resourceKindKey;

    /**
     * Gets the value of the adapterKindKey property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAdapterKindKey() {
        return adapterKindKey;
    }

    /**
     * Sets the value of the adapterKindKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAdapterKindKey(String value) {
        this.adapterKindKey = value;
    }

    /**
     * Gets the value of the resourceKindKey property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getResourceKindKey() {
        return resourceKindKey;
    }

    /**
     * Sets the value of the resourceKindKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setResourceKindKey(String value) {
        this.resourceKindKey = value;
    }

}
