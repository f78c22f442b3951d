/*
 * Describes a named category of colors, either built from a name and a numeric kind (SIMPLE,
 * FOLDER or ANDROID_IMAGE) or from a name and a path, which makes it SIMPLE.
 */
package com.ixnoria.model;

import java.util.Objects;

public class ColorCategory
{
  public String name;
  public String path;
  public int type;

  static public int SIMPLE = 0;
  static public int FOLDER = 1;
  static public int ANDROID_IMAGE = 2;

  public ColorCategory(String name, int type)
  {
    this.name = name;
    this.type = type;
  }

  public ColorCategory(String name, String path)
  {
    this.name = name;
    this.path = path;
    type = SIMPLE;
  }

  @Override
  public boolean equals(Object obj)
  {
    // null check
    if (obj == null)
      return false;

    // reflexivity check
    if (obj == this)
      return true;

    // type check and cast
    if (!(obj instanceof ColorCategory))
      return false;

    ColorCategory cat = (ColorCategory) obj;
    // Equality uses name and path only, so categories that differ only in type are equal; name
    // must be non-null on the receiving side, while path may be null on both.
    return name.equals(cat.name) && Objects.equals(path, cat.path);
  }

  @Override
  public String toString()
  {
    return name;
  }
}
