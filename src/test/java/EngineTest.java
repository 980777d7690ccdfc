/*
 * Checks the fixed-point engine directly, without Host: trigonometry, inverse square root and
 * vectors against java.lang.Math, camera composition and inversion, visibility tests, and the
 * order in which a frame steps its entities. Angles use 4096 units per full turn and values use a
 * scale of 4096.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class EngineTest {

    @Test
    public void trigAndInverseSquareRootFollowMath() {
        // 2048 units is pi, so the range from -4096 to 8192 covers negative angles and more than
        // one turn. For example, 1024 gives sin 4096. Results may be off by 1 unit.
        for (int angle = -4096; angle <= 8192; angle += 37) {
            double radians = angle * Math.PI / 2048;
            assertEquals(Math.sin(radians) * 4096, Trig.sin(angle), 1.0);
            assertEquals(Math.cos(radians) * 4096, Trig.cos(angle), 1.0);
        }
        // The value v stands for v/4096, and the result is 4096/sqrt(v/4096). For example, 16384
        // (4.0) gives 2048. The tolerance is 1% plus one unit, and the steps of v*3+7 grow quickly
        // up to 2^24.
        for (int value = 16; value < 1 << 24; value = value * 3 + 7) {
            assertEquals(4096 / Math.sqrt(value / 4096.0), FixedMath.invSqrt(value), 4096 / Math.sqrt(value / 4096.0) * 0.01 + 1);
        }
        // Zero is expected to give 0 instead of a division by zero.
        assertEquals(0, FixedMath.invSqrt(0));
        // The length is 5000, so the unit vector is (0.6, 0.8). Times 4096 that is about 2457.6
        // and 3276.8.
        Vector3D unit = new Vector3D(3000, 0, 4000);
        unit.normalize();
        assertEquals(2458, unit.x, 8);
        assertEquals(3277, unit.z, 8);
        Vector3D axis = new Vector3D(4096, 0, 0);
        // The output is also the first operand, so cross must read both inputs before writing. x
        // cross y is z.
        axis.cross(new Vector3D(0, 4096, 0), axis); // x cross y, written over x
        assertEquals(0, axis.x);
        assertEquals(0, axis.y);
        assertEquals(4096, axis.z);
    }

    @Test
    public void cameraCombinesAndTransformsPoints() {
        Camera turn = new Camera();
        // The quarter turn about y takes (0,0,1000) to (1000,0,0), then adding 100 along x gives
        // 1100.
        turn.set(100, 0, 0, 0, 1024, 0); // a quarter turn about y, then 100 along x
        Vector3D point = turn.transformPoint(new Vector3D(0, 0, 1000));
        assertEquals(1100, point.x, 1);
        assertEquals(0, point.z, 1);

        Camera step = new Camera();
        step.set(0, 0, 500, 0, 0, 0);
        // step moves (0,0,0) to (0,0,500), turn rotates that to (500,0,0), and the 100 shift gives
        // 600.
        Camera both = turn.combine(step, null); // step first, then turn
        point = both.transformPoint(new Vector3D(0, 0, 0));
        assertEquals(600, point.x, 1);
        assertEquals(0, point.z, 1);

        Camera inverse = both.copy(null);
        inverse.invert();
        // Inverting and then transforming back should return the point within 2 units of
        // fixed-point error.
        point = inverse.transformPoint(both.transformPoint(new Vector3D(123, -45, 678)));
        assertEquals(123, point.x, 2);
        assertEquals(-45, point.y, 2);
        assertEquals(678, point.z, 2);
    }

    @Test
    public void cullingKeepsWhatTheCameraSees() {
        // ahead and behind differ only in the sign of z, tooFar lies 40000 along -z, and aside
        // sits far out on +x. A camera at the origin is expected to see only ahead.
        Scene camera = Scene.create(176, 220, 1024, 100, 31000);
        camera.refresh();
        ViewFrustum ahead = new ViewFrustum();
        ahead.normal.set(0, 0, -5000);
        ahead.offset = 100;
        assertTrue(camera.isVisible(ahead));
        ViewFrustum behind = new ViewFrustum();
        behind.normal.set(0, 0, 5000);
        behind.offset = 100;
        assertFalse(camera.isVisible(behind));
        ViewFrustum tooFar = new ViewFrustum();
        tooFar.normal.set(0, 0, -40000);
        tooFar.offset = 100;
        assertFalse(camera.isVisible(tooFar));
        ViewFrustum aside = new ViewFrustum();
        aside.normal.set(20000, 0, -1000);
        aside.offset = 100;
        assertFalse(camera.isVisible(aside));

        // Turned half round, it sees what was behind.
        camera.setRotation(0, 2048, 0);
        // refresh follows each pose change, before any isVisible call. A rotation of 2048 is half
        // a turn.
        camera.refresh();
        assertTrue(camera.isVisible(behind));
        assertFalse(camera.isVisible(ahead));
    }

    /** An entity that notes the passes it is drawn in. */
    static final class Probe extends Entity {
        /**
         * Static and shared by every Probe, so it is cleared before each render under test.
         */
        static final StringBuffer log = new StringBuffer();

        Probe(String name, int mode, int z) {
            super(name);
            this.mode = mode;
            setPosition(0, 0, z);
        }

        public void step() {
            log.append("step ").append(name).append(';');
        }

        public void reset() {
            log.append("reset ").append(name).append(';');
        }

        public void render(ParticleRenderer skin) {
        }

        public Copyable getSprite() {
            return this;
        }
    }

    @Test
    public void aFrameDrawsWhatIsSeenBySlotOpaqueBeforeBlendedThenEmpties() {
        // Expected order: b (mode 0), then c (mode 1), then a (mode 2), even though a is nearest,
        // so mode sets the draw slot. hidden at +3000 is behind the camera and is never stepped.
        // The empty second log shows that the list is emptied after a frame.
        EntityList frame = new EntityList();
        frame.add(Scene.create(176, 220, 1024, 100, 31000));
        frame.add(new Probe("a", 2, -1000));
        frame.add(new Probe("b", 0, -2000));
        frame.add(new Probe("hidden", 0, 3000));
        frame.add(new Probe("c", 1, -3000));
        Probe.log.setLength(0);
        frame.render(0);
        assertEquals("step b;step c;step a;reset b;reset c;reset a;", Probe.log.toString());
        Probe.log.setLength(0);
        frame.render(0);
        assertEquals("", Probe.log.toString());
    }
}
