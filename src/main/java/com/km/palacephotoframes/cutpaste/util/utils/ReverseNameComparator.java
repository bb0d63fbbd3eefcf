/*
 * Orders FileItems by path in descending String order, so "b" sorts before "a". Arguments that are
 * not FileItems throw ClassCastException.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import java.util.Comparator;

public class ReverseNameComparator implements Comparator {
	
	public int compareReverse(FileItem file1, FileItem file2) {
		return file2.getPath().compareTo(file1.getPath());
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareReverse((FileItem) lhs,(FileItem) rhs);
	}  
}
