/*
 * Builds a Mockito GL20 that answers just enough for libGDX to create shaders, programs, buffers,
 * textures and framebuffers without a real GL. Each "create" or "gen" call returns the next id
 * from one shared counter, status queries report success, and other integer queries report 0,
 * except for a 4096 maximum texture size. install puts the mock into Gdx's static GL fields and
 * leaves gl30 null, so libGDX only sees GL 2.0. GameHost calls install before the headless
 * application starts.
 */
package com.galravo.pandaadventure;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/** A Mockito GL20 that answers just enough for ShaderProgram/SpriteBatch/Mesh/Texture/Stage. */
public final class GlMock {
    /**
     * The class has only static methods and is never instantiated.
     */
    private GlMock() {}

    public static GL20 create() {
        // stubOnly: don't record invocations (render loop would otherwise grow memory forever)
        GL20 gl = mock(GL20.class, withSettings().stubOnly());
        // One counter starting at 1 is shared by all object kinds, so every id handed out is
        // unique and none is 0, the value GL uses for "no object".
        AtomicInteger ids = new AtomicInteger(1);
        when(gl.glCreateShader(anyInt())).thenAnswer(i -> ids.getAndIncrement());
        when(gl.glCreateProgram()).thenAnswer(i -> ids.getAndIncrement());
        when(gl.glGenBuffer()).thenAnswer(i -> ids.getAndIncrement());
        when(gl.glGenTexture()).thenAnswer(i -> ids.getAndIncrement());
        when(gl.glGenFramebuffer()).thenAnswer(i -> ids.getAndIncrement());
        when(gl.glGenRenderbuffer()).thenAnswer(i -> ids.getAndIncrement());
        // Empty info logs and a non-null version string let libGDX's compile checks and version
        // parsing run through.
        when(gl.glGetShaderInfoLog(anyInt())).thenReturn("");
        when(gl.glGetProgramInfoLog(anyInt())).thenReturn("");
        when(gl.glGetString(anyInt())).thenReturn("mock");
        when(gl.glCheckFramebufferStatus(anyInt())).thenReturn(GL20.GL_FRAMEBUFFER_COMPLETE);
        // compile status ok; everything else 0
        doAnswer(inv -> {
            int pname = inv.getArgument(1);
            IntBuffer out = inv.getArgument(2);
            // The value is written with an absolute put at index 0, so the caller's buffer
            // position does not change.
            out.put(0, pname == GL20.GL_COMPILE_STATUS ? 1 : 0);
            return null;
        }).when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
        // link status ok; GL_ACTIVE_ATTRIBUTES / GL_ACTIVE_UNIFORMS = 0 (else glGetActiveAttrib -> null name)
        doAnswer(inv -> {
            int pname = inv.getArgument(1);
            IntBuffer out = inv.getArgument(2);
            out.put(0, pname == GL20.GL_LINK_STATUS ? 1 : 0);
            return null;
        }).when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
        doAnswer(inv -> {
            int pname = inv.getArgument(0);
            IntBuffer out = inv.getArgument(1);
            // With a maximum texture size of 4096, libGDX accepts textures up to 4096 pixels on a
            // side; every other integer query reports 0.
            out.put(0, pname == GL20.GL_MAX_TEXTURE_SIZE ? 4096 : 0);
            return null;
        }).when(gl).glGetIntegerv(anyInt(), any(IntBuffer.class));
        return gl;
    }

    public static GL20 install() {
        GL20 gl = create();
        // Both gl and gl20 point to the same mock, and gl30 is cleared, so libGDX uses the GL 2.0
        // path.
        Gdx.gl = gl;
        Gdx.gl20 = gl;
        Gdx.gl30 = null;
        return gl;
    }
}
