package com.talromex.core.acpt;

/**
 * Protocol constants shared by the ACPT stream classes.
 */
class AcptStream
{
	//First four bytes in a transmission.
	static final long ACPT_HEADER=1094930516L;

	//First (and currently only) protocol number known by ACPT
	static final int ACPT_PROTOCOL=1;

	//Indicates a vector type
	static final long VECTOR_MASK=0x1l;

	//Indicates a type definition
	static final long TYPE_DEFINITION=0xffffl;
}
