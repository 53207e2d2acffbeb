/*
 * Declares an empty class with no fields or methods.
 */
package com.talvavia.snake.module.placeholder;

public class PlaceholderStub {
}
