// Picks the sampler by the slot number passed from the vertex shader (slot k -> usTexture(k-1)).
precision mediump float;
uniform sampler2D usTexture0;
uniform sampler2D usTexture1;
uniform sampler2D usTexture2;
uniform sampler2D usTexture3;
uniform sampler2D usTexture4;
uniform sampler2D usTexture5;
uniform sampler2D usTexture6;
uniform sampler2D usTexture7;
varying vec2 vTextureCoord;
varying float vSlot;

void main() {
    vec4 color;
    if (vSlot < 1.5) {
        color = texture2D(usTexture0, vTextureCoord);
    } else if (vSlot < 2.5) {
        color = texture2D(usTexture1, vTextureCoord);
    } else if (vSlot < 3.5) {
        color = texture2D(usTexture2, vTextureCoord);
    } else if (vSlot < 4.5) {
        color = texture2D(usTexture3, vTextureCoord);
    } else if (vSlot < 5.5) {
        color = texture2D(usTexture4, vTextureCoord);
    } else if (vSlot < 6.5) {
        color = texture2D(usTexture5, vTextureCoord);
    } else if (vSlot < 7.5) {
        color = texture2D(usTexture6, vTextureCoord);
    } else {
        color = texture2D(usTexture7, vTextureCoord);
    }
    gl_FragColor = color;
}
