/*
 * Scores a QR module matrix of 0 and 1 cells for mask selection, and decides which cells a given
 * mask pattern flips. Each scorer reads ByteMatrix.getArray() indexed as [y][x] without changing
 * it and returns its own independent score. The class holds no state.
 */
package qrcode;

/**
 * マスクパターンのペナルティ判定
 */
final class MaskPenalty {

  /**
   * 横方向と縦方向にある同色の連続をチェック
   *
   * @param matrix 該当するQRコード
   * @return 5個以上の連続ごとに 3 + (長さ - 5) 点を合計した点数を返します。
   */
  static int runPenalty(ByteMatrix matrix) {
    // 横方向のチェック
    int numPenalty = linePenalty(matrix, true);
    // 縦方向のチェック
    return numPenalty + linePenalty(matrix, false);
  }

  /**
   * 横方向または縦方向にある同色の連続をチェック
   *
   * @param matrix    該当するQRコード
   * @param isHorizon true: 横方向のチェック
   *                  false: 縦方向のチェック
   * @return 5個以上の連続ごとに 3 + (長さ - 5) 点を合計した点数を返します。
   */
  private static int linePenalty(ByteMatrix matrix, boolean isHorizon) {
    int numPenalty = 0;
    int outerSize = isHorizon ? matrix.getHeight() : matrix.getWidth();
    int innerSize = isHorizon ? matrix.getWidth() : matrix.getHeight();
    byte[][] array = matrix.getArray();

    for (int outerPos = 0; outerPos < outerSize; outerPos++) {
      // With cells of 0 or 1, -1 never matches, so the first cell always starts a run of length 1.
      byte top = -1;
      int cur = 0;
      for (int innerPos = 0; innerPos < innerSize; innerPos++) {
        byte val = isHorizon ? array[outerPos][innerPos] : array[innerPos][outerPos];
        if (val == top) {
          cur++;
        } else {
          if (cur >= 5) {
            // For example, a run of 7 adds 3 + 2 = 5.
            numPenalty += 3 + (cur - 5);
          }
          cur = 1;
          top = val;
        }
      }
      // A run that reaches the end of the line has no mismatch to close it, so it is scored here.
      if (cur >= 5) {
        numPenalty += 3 + (cur - 5);
      }
    }

    return numPenalty;
  }

  /**
   * 2x2の同色ブロックを検索
   *
   * @param matrix QRコード
   * @return 点数
   */
  static int blockPenalty(ByteMatrix matrix) {
    int numPenalty = 0;
    byte[][] array = matrix.getArray();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    // Stopping one short keeps x+1 and y+1 in range. Overlapping blocks count separately, so a 3x3
    // single-colour area has 4 blocks and scores 12.
    for (int y = 0; y < height - 1; y++) {
      byte[] arrayY = array[y];
      for (int x = 0; x < width - 1; x++) {
        byte val = arrayY[x];
        if (val == arrayY[x + 1] && val == array[y + 1][x] && val == array[y + 1][x + 1]) {
          numPenalty++;
        }
      }
    }

    return 3 * numPenalty;
  }

  /**
   * ファインダー部を検索
   *
   * @param matrix QR Code
   * @return 該当パターンごとに40点
   */
  static int finderPatternPenalty(ByteMatrix matrix) {
    int numPenalty = 0;
    byte[][] array = matrix.getArray();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        byte[] arrayY = array[y];
        // cx is the last cell of the 7-cell pattern 1,0,1,1,1,0,1. Testing cx < width first
        // short-circuits the index reads that would run off the row.
        int cx = x + 6;
        // The pattern also needs four light cells on either side. Ranges are clamped to the
        // matrix, so a pattern at an edge can pass on an empty range.
        if (cx < width && arrayY[x] == 0x01
                && arrayY[x + 1] == 0 && arrayY[x + 2] == 0x01 && arrayY[x + 3] == 0x01 && arrayY[x + 4] == 0x01
                && arrayY[x + 5] == 0 && arrayY[cx] == 0x01
                && (isRangeClear(arrayY, x - 4, x) || isRangeClear(arrayY, x + 7, x + 11))) {
          numPenalty++;
        }
        // cx is reused for the same test down the column.
        cx = y + 6;
        if (cx < height && array[y][x] == 0x01
                && array[y + 1][x] == 0 && array[y + 2][x] == 0x01 && array[y + 3][x] == 0x01 && array[y + 4][x] == 0x01
                && array[y + 5][x] == 0 && array[cx][x] == 0x01
                && (isColumnRangeClear(array, x, y - 4, y) || isColumnRangeClear(array, x, y + 7, y + 11))) {
          numPenalty++;
        }
      }
    }
    return numPenalty * 40;
  }

  /**
   * 正負の反転のバランスチェック
   * @param matrix QRコード
   * @return 50%からの偏り(5%単位)に10を掛けた点数
   */
  static int balancePenalty(ByteMatrix matrix) {
    int numPenalty = 0;
    byte[][] array = matrix.getArray();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    for (int y = 0; y < height; y++) {
      byte[] arrayY = array[y];
      for (int x = 0; x < width; x++) {
        if (arrayY[x] == 0x01) {
          numPenalty++;
        }
      }
    }
    int numTotalCells = matrix.getHeight() * matrix.getWidth();
    // Integer division truncates to whole 5% steps. For example, a 21x21 matrix has 441 cells;
    // with 260 dark cells, |520 - 441| * 10 / 441 = 1, which scores 10.
    int fivePercentVariances = Math.abs(numPenalty * 2 - numTotalCells) * 10 / numTotalCells;
    return fivePercentVariances * 10;
  }

  /**
   * Helper function for masking.
   * @param maskPattern 指定されたマスクID
   * @param x 判定する座標(X)
   * @param y 判定する座標(Y)
   * @return マスクを適用する場合 true
   */
  static boolean maskApplies(int maskPattern, int x, int y) {
    // x is the column and y is the row. Only patterns 0 to 7 are accepted, and any other value
    // throws.
    switch (maskPattern) {
      case 0:
        return ((y + x) & 0x01) == 0x00;
      case 0x01:
        return (y & 0x01) == 0x00;
      case 0x02:
        return x % 3 == 0;
      case 3:
        return (y + x) % 3 == 0;
      case 0x04:
        return ((y / 2 + x / 3) & 0x01) == 0x00;
      case 5:
        int temp = y * x;
        // For a non-negative product, both terms must be zero, so this holds when x*y is a
        // multiple of 6.
        return (temp & 0x01) + temp % 3 == 0;
      case 6:
        temp = y * x;
        // Addition binds tighter than &, so the sum is masked to its low bit.
        return ((temp & 0x01) + (temp % 3) & 0x01) == 0x00;
      case 7:
        return (((y * x % 3) + ((y + x) & 0x01)) & 0x01) == 0x00;
      default:
        throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
    }
  }

  /**
   * Helper method for finderPatternPenalty
   * @param arrayY 対象の行
   * @param from 範囲始点
   * @param to 範囲終点
   * @return 範囲内に0x01がない場合 true
   */
  private static boolean isRangeClear(byte[] arrayY, int from, int to) {
    // Clamping checks only the part inside the row, and a range lying wholly outside it is empty
    // and reports clear.
    from = Math.max(from, 0);
    to = Math.min(to, arrayY.length);
    for (int i = from; i < to; i++) {
      if (arrayY[i] == 0x01) {
        return false;
      }
    }
    return true;
  }

  /**
   * Helper method for finderPatternPenalty
   * @param array 対象のQRコード
   * @param x 座標(X)
   * @param from 範囲始点
   * @param to 範囲終点
   * @return 範囲内に0x01がない場合 true
   */
  private static boolean isColumnRangeClear(byte[][] array, int x, int from, int to) {
    from = Math.max(from, 0);
    to = Math.min(to, array.length);
    for (int i = from; i < to; i++) {
      if (array[i][x] == 0x01) {
        return false;
      }
    }
    return true;
  }
}
