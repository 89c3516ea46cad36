package com.tencent.tbs.reader.external;

/**
 * A small capability the host can make on a reader with createAtom, set up with a bundle.
 */
public interface ITbsReaderAtom {

	int getAtomType();

	int init(Object object);
}
