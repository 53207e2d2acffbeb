package com.talvavia.snake.online.data;

/**
 * 比赛发解散游戏通知
 */
public class GameDissolveEvent {
}
