package com.alsaro.ihtadayt;

/** The reader for the long Jawshan du'a; its section chips come from the item's detailsCat. */
public class do3a2Day2 extends do3a2Day {
}
