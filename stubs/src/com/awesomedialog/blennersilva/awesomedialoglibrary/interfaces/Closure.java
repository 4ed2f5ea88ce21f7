package com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces;

/**
 * Stand-in for the AwesomeDialog library's callback, which no registry serves.
 */
public interface Closure {
    void exec();
}
