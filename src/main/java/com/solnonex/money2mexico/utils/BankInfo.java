/*
 * Holds a bank's name and its slabs in the order they were added; each slab is a lower bound, an
 * upper bound and a rate kept as the feed's text.
 */
package com.solnonex.money2mexico.utils;

import java.util.ArrayList;

/**
 * A bank of the rate feed and its slabs: the amount range each rate applies to.
 */
public class BankInfo {

	private static class Slab {
		final int lower;
		final int upper;
		final String rate;

		Slab(int lower, int upper, String rate) {
			this.lower = lower;
			this.upper = upper;
			this.rate = rate;
		}
	}

	private final String name;
	private final ArrayList<Slab> slabs = new ArrayList<Slab>();

	public BankInfo(String name) {
		this.name = name;
	}

	public BankInfo(BankInfo other) {
		this.name = other.name;
		// Copies the list of slabs. The Slab objects are shared, but their fields are final, so
		// later addSlab calls on either copy do not affect the other.
		this.slabs.addAll(other.slabs);
	}

	public void addSlab(int lower, int upper, String rate) {
		slabs.add(new Slab(lower, upper, rate));
	}

	public String getName() {
		return name;
	}

	public int getNumOfSlabs() {
		return slabs.size();
	}

	public int getSlabLower(int index) {
		return slabs.get(index).lower;
	}

	public int getSlabUpper(int index) {
		return slabs.get(index).upper;
	}

	public float getSlabRate(int index) {
		// Parses the rate on every call, so a non-numeric rate throws here and not when the slab
		// was added.
		return Float.parseFloat(slabs.get(index).rate);
	}

	public String getSlabRateString(int index) {
		return slabs.get(index).rate;
	}
}
