package com.tencent.mm.androidcov.util;

import java.io.FileInputStream;
import java.io.PrintWriter;

import unnamed.ClassFileReader;
import unnamed.TextVisitor;

public class Trace {

  public static void main(final String[] args) throws Exception {
    // The first argument is the path of the class file, and the text dump goes to standard output.
    if (1 > args.length) {
      System.err.println("No arguments.");
      return;
    }
    FileInputStream is = new FileInputStream(args[0]);
    final ClassFileReader reader = new ClassFileReader(is);
    reader.accept(new TextVisitor(new PrintWriter(System.out)), 0);
  }
  
}
