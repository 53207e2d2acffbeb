// Samples the texture bound to unit 0 (the sampler uniform is never set, so it stays 0).
precision mediump float;
uniform sampler2D sTexture;
varying vec2 vTextureCoord;

void main() {
    gl_FragColor = texture2D(sTexture, vTextureCoord);
}
