/*
 * Holder for two values of independent types, set in the constructor and only read afterwards.
 */
package ru.torteza.smartcard.az;

public class Pair<T,V> {

    private T part1;
    private V part2;

    public Pair(T part1, V part2) {
        this.part1 = part1;
        this.part2 = part2;
    }

    public T getPart1() {
        return part1;
    }

    public V getPart2() {
        return part2;
    }
}
