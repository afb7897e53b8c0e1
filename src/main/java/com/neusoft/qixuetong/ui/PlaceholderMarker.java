/*
 * Empty interface with no methods, so a class can implement it without adding code.
 */
package com.neusoft.qixuetong.ui;

interface PlaceholderMarker {}
