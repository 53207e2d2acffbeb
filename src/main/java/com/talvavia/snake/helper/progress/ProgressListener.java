/*
 * An empty interface that declares no methods for implementers to provide.
 */
package com.talvavia.snake.helper.progress;

public interface ProgressListener {
}
