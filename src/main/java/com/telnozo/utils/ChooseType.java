package com.telnozo.utils;

public enum ChooseType {
	/**
	 * 积极的选择
	 * */
	POSITIVE,
	/**
	 * 消极的选择
	 * */
	NEGATIVE,
	/**
	 * 中立的选择
	 * */
	NEUTRAL
}
