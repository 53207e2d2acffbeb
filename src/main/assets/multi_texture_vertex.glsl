// Quads that pick one of up to eight textures per vertex.
// aPosition.z is the texture-slot number k (1..8): slot k samples unit k - 1.
uniform mat4 uMVPMatrix;
attribute vec3 aPosition;
attribute vec2 aTextureCoord;
varying vec2 vTextureCoord;
varying float vSlot;

void main() {
    gl_Position = uMVPMatrix * vec4(aPosition.xy, 0.0, 1.0);
    vTextureCoord = aTextureCoord;
    vSlot = aPosition.z;
}
