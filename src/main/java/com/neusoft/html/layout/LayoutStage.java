/*
 * Orders a box's progress; every LayoutBox starts at NONE.
 */
package com.neusoft.html.layout;

/**
 * How far a box has come through layout: NONE before it is placed, STAGE1 once it has been
 * placed and may still move, STAGE2 once it is final.
 */
public enum LayoutStage {
	NONE, STAGE1, STAGE2
}
