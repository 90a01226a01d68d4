// ブロック崩し: the paddle follows the finger or the mouse; the ball bounces off the walls, the
// paddle and the blocks, and a block that is hit disappears. Losing the ball ends the game,
// clearing every block wins; a tap starts again. #text shows the score.
(function () {
  var canvas = document.getElementById('game'), ctx = canvas.getContext('2d');
  var text = document.getElementById('text');
  var W = canvas.width, H = canvas.height, ROWS = 5, COLS = 6;
  var COLORS = ['#e53935', '#fb8c00', '#fdd835', '#43a047', '#1e88e5'];
  var bw = W / COLS, bh = H / 24, pw = W / 5, ph = H / 40, r = W / 50;
  var blocks, ball, paddleX, score, running;

  function reset() {
    blocks = [];
    for (var i = 0; i < ROWS * COLS; i++) blocks.push(true);
    paddleX = (W - pw) / 2;
    ball = { x: W / 2, y: H - 3 * ph - r, dx: W / 150, dy: -H / 150 };
    score = 0;
  }

  function draw() {
    ctx.clearRect(0, 0, W, H);
    blocks.forEach(function (alive, i) {
      if (!alive) return;
      ctx.fillStyle = COLORS[Math.floor(i / COLS)];
      ctx.fillRect((i % COLS) * bw + 2, Math.floor(i / COLS) * bh + bh + 2, bw - 4, bh - 4);
    });
    ctx.fillStyle = '#ffffff';
    ctx.fillRect(paddleX, H - 2 * ph, pw, ph);
    ctx.beginPath();
    ctx.arc(ball.x, ball.y, r, 0, Math.PI * 2);
    ctx.fill();
  }

  function end(message) {
    running = false;
    text.textContent = message + ' スコア: ' + score + '（タップでもう一度）';
  }

  function hitBlock() {
    var col = Math.floor(ball.x / bw), row = Math.floor((ball.y - bh) / bh);
    if (row < 0 || row >= ROWS || col < 0 || col >= COLS || !blocks[row * COLS + col]) return;
    blocks[row * COLS + col] = false;
    ball.dy = -ball.dy;
    score += 10;
    text.textContent = 'スコア: ' + score;
    if (blocks.indexOf(true) < 0) end('クリア！');
  }

  function step() {
    if (!running) return;
    ball.x += ball.dx;
    ball.y += ball.dy;
    if (ball.x < r || ball.x > W - r) ball.dx = -ball.dx;
    if (ball.y < r) ball.dy = Math.abs(ball.dy);
    var top = H - 2 * ph;
    if (ball.dy > 0 && ball.y + r >= top && ball.y < top + ph && ball.x >= paddleX && ball.x <= paddleX + pw) {
      ball.dy = -Math.abs(ball.dy);
      ball.dx = (ball.x - (paddleX + pw / 2)) / (pw / 2) * W / 100;
    }
    hitBlock();
    if (ball.y - r > H) end('ゲームオーバー');
    draw();
    if (running) requestAnimationFrame(step);
  }

  function follow(clientX) {
    var rect = canvas.getBoundingClientRect();
    var x = (clientX - rect.left) * W / rect.width - pw / 2;
    paddleX = Math.max(0, Math.min(W - pw, x));
    if (!running) draw();
  }

  function start() {
    if (running) return;
    reset();
    running = true;
    text.textContent = 'スコア: 0';
    requestAnimationFrame(step);
  }

  canvas.addEventListener('mousemove', function (e) { follow(e.clientX); });
  canvas.addEventListener('touchmove', function (e) { e.preventDefault(); follow(e.touches[0].clientX); });
  canvas.addEventListener('touchstart', function (e) { follow(e.touches[0].clientX); start(); });
  canvas.addEventListener('click', start);

  reset();
  draw();
  text.textContent = 'タップでスタート';
})();
