package com.talvavia.snake.module.game.data;

import java.util.Random;

/**
 *  disc:  AI 蛇的随机名字
 *
 *  note:  A name is a word from FIRST and one from SECOND, sometimes followed by a number, so the
 *         twenty AI snakes of a round seldom share a name.
 */
public class TextureCache {

    private static final String[] FIRST = {
            "Swift", "Lucky", "Crazy", "Sly", "Tiny", "Giant", "Silent", "Happy", "Angry", "Golden",
            "Shadow", "Frosty", "Fiery", "Wild", "Lazy", "Brave", "Sneaky", "Rapid", "Cosmic", "Neon"
    };

    private static final String[] SECOND = {
            "Snake", "Viper", "Cobra", "Python", "Mamba", "Adder", "Noodle", "Worm", "Boa", "Serpent",
            "Racer", "Hunter", "Tail", "Fang", "Slider", "Coil", "Dragon", "Eel", "Rattler", "Zigzag"
    };

    private static final Random random = new Random();

    /**
     * 随机生成一个名字, 例如 "SwiftViper" 或 "LazyCoil27"
     */
    public static String randomName() {
        StringBuilder name = new StringBuilder();
        name.append(FIRST[random.nextInt(FIRST.length)]);
        name.append(SECOND[random.nextInt(SECOND.length)]);
        // About half of the names get a number from 1 to 99.
        if (random.nextBoolean()) {
            name.append(random.nextInt(99) + 1);
        }
        return name.toString();
    }
}
