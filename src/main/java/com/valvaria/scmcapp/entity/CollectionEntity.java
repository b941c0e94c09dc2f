package com.valvaria.scmcapp.entity;

/**
 * Collect state of a study material after a toggle: 1 collected, 0 not.
 */
public class CollectionEntity {
	/**
	 * 1 collected, 0 not; an int, so 0 until set.
	 */
	private int collectStatus;

	public CollectionEntity() {
	}

	public int getCollectStatus() {
		return collectStatus;
	}

	public void setCollectStatus(int collectStatus) {
		this.collectStatus = collectStatus;
	}
}
