package com.tuya.smart.homepage.trigger.chain;

import java.util.List;

/**
 * Runs the filtrators in order, each one going on to the next through proceed.
 */
public class FiltratorChain implements Filtrator.Chain {
    private final List<Filtrator> filtrators;
    private int index;

    public FiltratorChain(List<Filtrator> filtrators) {
        this.filtrators = filtrators;
    }

    @Override
    public void proceed() {
        if (index < filtrators.size()) {
            filtrators.get(index++).doFilter(this);
        }
    }
}
