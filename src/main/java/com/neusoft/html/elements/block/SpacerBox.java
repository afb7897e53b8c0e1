package com.neusoft.html.elements.block;

public class SpacerBox {
}
