// Stands in for com.sun.image.codec.jpeg.ImageFormatException of JDK 6 and earlier (gone from later JDKs).
package com.sun.image.codec.jpeg;

public class ImageFormatException extends RuntimeException
{
}
