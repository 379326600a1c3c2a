package com.talromex.ogc.geometry;

/**
 * Base for envelopes. clone() stays Object's, so subclasses may clone themselves.
 */
public abstract class AbstractEnvelope implements Envelope, Cloneable
{
}
