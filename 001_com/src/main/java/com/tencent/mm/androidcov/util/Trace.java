/*
 * Prints a readable text listing of the class file named in args[0] to standard output, using
 * ASM's ClassReader and TraceClassVisitor.
 */
package com.tencent.mm.androidcov.util;

import java.io.FileInputStream;
import java.io.PrintWriter;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.util.TraceClassVisitor;

public class Trace {

  public static void main(final String[] args) throws Exception {
    if (1 > args.length) {
      System.err.println("No arguments.");
      return;
    }
    FileInputStream is = new FileInputStream(args[0]);
    final ClassReader reader;
    try {
      reader = new ClassReader(is);
    } finally {
      // ClassReader has already read the whole class by now, so the stream can be closed before
      // accept walks it.
      is.close();
    }
    reader.accept(new TraceClassVisitor(new PrintWriter(System.out)), 0);
  }
  
}
