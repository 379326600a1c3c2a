/*
 * Holds one element definition: a name or an integer index or discriminator, its AcptType, and a
 * nullable flag. The static helpers split an array of definitions into parallel arrays.
 */
package com.talromex.core.acpt;

/**
* Provides a structure assosicating a name or an index/discriminator
* with an AcptType, optionally marking the element as nullable.
*/
public class ElDef
{
  public ElDef(String name, AcptType type, boolean nullable)
  {
    this.name=name;
    this.type=type;
    this.nullable=nullable;
  }
  public ElDef(String name, AcptType type)
  {
    this.name=name;
    this.type=type;
    this.nullable=false;
  }
  public ElDef(int index, AcptType type, boolean nullable)
  {
    this.index_or_discrim=index;
    this.type=type;
    this.nullable=nullable;
  }
  /**
   * This constructor leaves nullable at its field default of false.
   */
  public ElDef(int index_or_discrim, AcptType type)
  {
    this.index_or_discrim=index_or_discrim;
    this.type=type;
  }

  private String name;
  private AcptType type;
  private boolean nullable=false;
	private int index_or_discrim;
  /**
   * Each helper returns an array as long as defs, in the same order, so index i means the same
   * element in all four results. An empty input gives empty arrays.
   */
  static String[] names(ElDef[] defs)
  {
    String[] result=new String[defs.length];
    for(int i=0; i<defs.length; i++)
    {
      // Definitions built with an index have a null name, and those built with a name keep an
      // index of 0.
      result[i]=defs[i].name;
    }
    return result;
  }
  static AcptType[] types(ElDef[] defs)
  {
    AcptType[] result=new AcptType[defs.length];
    for(int i=0; i<defs.length; i++)
    {
      result[i]=defs[i].type;
    }
    return result;
  }
	static int[] index_or_discrims(ElDef[] defs)
  {
    int[] result=new int[defs.length];
    for(int i=0; i<defs.length; i++)
    {
      result[i]=defs[i].index_or_discrim;
    }
    return result;
  }
	static boolean[] nullables(ElDef[] defs)
  {
    boolean[] result=new boolean[defs.length];
    for(int i=0; i<defs.length; i++)
    {
      result[i]=defs[i].nullable;
    }
    return result;
  }

}
