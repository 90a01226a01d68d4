// 15 puzzle: tiles 1-15 and one gap on a 4x4 board, shuffled by random legal moves so that it can
// always be solved. A tile next to the gap slides into it; #text counts the moves.
(function () {
  var board = document.getElementById('board'), text = document.getElementById('text');
  var tiles, moves, cleared;

  function neighbours(i) {
    var n = [];
    if (i >= 4) n.push(i - 4);
    if (i < 12) n.push(i + 4);
    if (i % 4 > 0) n.push(i - 1);
    if (i % 4 < 3) n.push(i + 1);
    return n;
  }

  function inOrder() {
    for (var i = 0; i < 15; i++) if (tiles[i] !== i + 1) return false;
    return true;
  }

  function draw() {
    board.innerHTML = '';
    tiles.forEach(function (n, i) {
      var tile = document.createElement('div');
      tile.className = n ? 'tile' : 'tile gap';
      tile.textContent = n || '';
      tile.onclick = function () { slide(i); };
      board.appendChild(tile);
    });
    text.textContent = cleared ? 'クリア！ ' + moves + '手（タップでもう一度）' : moves + '手';
  }

  function move(from, gap) {
    tiles[gap] = tiles[from];
    tiles[from] = 0;
  }

  function slide(i) {
    if (cleared) return shuffle();
    var gap = tiles.indexOf(0);
    if (neighbours(gap).indexOf(i) < 0) return;
    move(i, gap);
    moves++;
    cleared = inOrder();
    draw();
  }

  function shuffle() {
    tiles = [1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 0];
    var gap = 15, last = -1;
    for (var k = 0; k < 300 || inOrder(); k++) {
      var choices = neighbours(gap).filter(function (j) { return j !== last; });
      var next = choices[Math.floor(Math.random() * choices.length)];
      move(next, gap);
      last = gap;
      gap = next;
    }
    moves = 0;
    cleared = false;
    draw();
  }

  shuffle();
})();
