package com.galvarex.alive.vm.util;

/** The key a disk list is sorted by. */
public enum OrderInfo {
	NAME, STATUS
}
