package com.talromex.serf.acpt;

import com.talromex.ogc.feature.FeatureProperty;

import java.io.Serializable;

/**
 * One field value of an MSFRecord, with the field's name and descriptor.
 */
public class MSFFeatureProperty implements FeatureProperty, Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private Object value;
	private MSFFieldDescriptor descriptor;

	public MSFFeatureProperty(String name, Object value, MSFFieldDescriptor descriptor) {
		this.name = name;
		this.value = value;
		this.descriptor = descriptor;
	}

	public Object getValue() {
		return value;
	}
}
