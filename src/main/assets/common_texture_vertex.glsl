// One-texture quads (map background, protection icons).
// aPosition.z carries a texture-slot number, not depth, so only x and y are projected.
uniform mat4 uMVPMatrix;
attribute vec3 aPosition;
attribute vec2 aTextureCoord;
varying vec2 vTextureCoord;

void main() {
    gl_Position = uMVPMatrix * vec4(aPosition.xy, 0.0, 1.0);
    vTextureCoord = aTextureCoord;
}
